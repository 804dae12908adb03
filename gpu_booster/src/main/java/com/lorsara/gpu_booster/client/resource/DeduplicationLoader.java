/*
 * Resource reloader that logs a header and prints ObjectDeduplicators statistics in its prepare
 * step, then clears the deduplicators in apply. Prepare runs before apply, so statistics are
 * printed before being cleared.
 */
package com.lorsara.gpu_booster.client.resource;

import com.lorsara.gpu_booster.api.ext.ObjectDeduplicators;
import com.lorsara.gpu_booster.client.GPUBooster;

import net.fabricmc.fabric.api.resource.v1.reloader.SimpleResourceReloader;
import net.minecraft.class_3302;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class DeduplicationLoader extends SimpleResourceReloader<@NotNull Void> {
    @Override
    protected Void prepare(@NotNull class_3302.class_11558 store) {
        GPUBooster.LOGGER.debug("-------Deduplication Statistics-------");
        ObjectDeduplicators.printDebug();
        return null;
    }

    @Override
    protected void apply(@NonNull Void prepared, @NotNull class_3302.class_11558 store) {
        ObjectDeduplicators.clear();
    }
}
