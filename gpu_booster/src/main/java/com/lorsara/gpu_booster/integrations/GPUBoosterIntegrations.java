/*
 * Declares integration handles for three mods by id and keeps a per-thread flag, set by callers,
 * that render code reads to tell whether the current pass belongs to Better Clouds.
 */
package com.lorsara.gpu_booster.integrations;

import com.lorsara.lib.api.integration.Integration;

public class GPUBoosterIntegrations {

    public static final Integration SODIUM = () -> "sodium";
    public static final Integration IRIS = () -> "iris";
    public static final Integration BETTER_CLOUDS = () -> "better_clouds";


    // Per-thread flag marking that the current render pass belongs to the Better Clouds pipeline
    private static final ThreadLocal<Boolean> BC_PASS = ThreadLocal.withInitial(() -> false);

    /**
     * True only when the Better Clouds integration is loaded and this thread's flag is set; the
     * flag starts false on each thread.
     */
    public static boolean isBetterCloudsRenderPipeline() {
        return GPUBoosterIntegrations.BETTER_CLOUDS.isLoaded() && GPUBoosterIntegrations.BC_PASS.get();
    }

    /**
     * The value stays on the calling thread until this is called again.
     */
    public static void markBetterCloudPipeline(boolean value) {
        GPUBoosterIntegrations.BC_PASS.set(value);
    }
}
