/*
 * Runnable whose run adds its fixer to GPUBooster.FIXERS, leaving the fixer to whatever consumes
 * that collection.
 */
package com.lorsara.gpu_booster.util;

import com.lorsara.gpu_booster.core.GPUBooster;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record FramebufferCleaner<T extends FramebufferFixer>(T fixer) implements Runnable {

    @Override
    public void run() {
        GPUBooster.FIXERS.add(fixer());
    }
}
