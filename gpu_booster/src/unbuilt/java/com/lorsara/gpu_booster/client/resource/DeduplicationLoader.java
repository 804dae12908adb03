/*
 * Hooks deduplication into resource reloads: the prepare step logs a header and the
 * ObjectDeduplicators statistics, and the apply step clears them.
 */
package com.lorsara.gpu_booster.client.resource;

import com.lorsara.gpu_booster.api.ext.ObjectDeduplicators;
import com.lorsara.gpu_booster.client.GPUBooster;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class DeduplicationLoader extends SimplePreparableReloadListener<@NotNull Void> {

    @Override
    protected @NotNull Void prepare(@NonNull ResourceManager manager, @NonNull ProfilerFiller profiler) {
        GPUBooster.LOGGER.debug("-------Deduplication Statistics-------");
        ObjectDeduplicators.printDebug();
        // The Void result carries no data; null is the only value it can take, and apply ignores
        // it.
        return null;
    }

    @Override
    protected void apply(@NotNull Void preparations, @NonNull ResourceManager manager, @NonNull ProfilerFiller profiler) {
        // Reload listeners run apply after prepare, so the statistics are logged before they are
        // cleared.
        ObjectDeduplicators.clear();
    }
}
