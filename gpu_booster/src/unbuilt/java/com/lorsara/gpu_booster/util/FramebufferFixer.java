/*
 * Cleanup hooks a FramebufferCleaner queues onto GPUBooster.FIXERS.
 */
package com.lorsara.gpu_booster.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface FramebufferFixer {

    void destroy();

    void release();
}
