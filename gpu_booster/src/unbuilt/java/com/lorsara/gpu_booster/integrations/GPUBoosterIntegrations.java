package com.lorsara.gpu_booster.integrations;

import com.lorsara.lib.api.integration.Integration;

public class GPUBoosterIntegrations {

    public static final Integration SODIUM = () -> "sodium";

    public static final Integration IRIS = () -> "iris";

    public static final Integration BETTER_CLOUDS = () -> "better_clouds";

    /**
     * Помечает, что сейчас отрисовка идёт внутри пайплайна Better Clouds.
     * Используем ThreadLocal, чтобы отметка не была видна другим потокам.
     */
    private static final ThreadLocal<Boolean> BC_PASS = ThreadLocal.withInitial(() -> false);

    public static boolean isBetterCloudsRenderPipeline() {
        return BC_PASS.get();
    }

    /**
     * Set this back to false when the pass ends, or later rendering on this thread still reports
     * the Better Clouds pipeline.
     */
    public static void markBetterCloudPipeline(boolean value) {
        BC_PASS.set(value);
    }

}
