/*
 * Checks GPUBoosterIntegrations. The Better Clouds flag must be set only while a Renderer.render
 * call runs, as observed from inside drawLayer. Each integration's isLoaded must match the mods
 * present in the test run. tearDown clears the flag so a failing render cannot leave it set for
 * another test.
 */
package com.lorsara.gpu_booster.integrations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qendolin.betterclouds.clouds.Renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_4604;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GPUBoosterIntegrationsTest {

    @AfterEach
    void tearDown() {
        GPUBoosterIntegrations.markBetterCloudPipeline(false);
    }

    @Test
    void betterCloudsPassIsMarkedForTheLengthOfItsRender() {
        List<Boolean> seen = new ArrayList<>();
        // The anonymous subclass records the flag at drawLayer, inside render, then runs the
        // normal layer drawing.
        Renderer clouds = new Renderer() {
            @Override
            protected void drawLayer(Vector3d origin, class_4604 frustum) {
                seen.add(GPUBoosterIntegrations.isBetterCloudsRenderPipeline());
                super.drawLayer(origin, frustum);
            }
        };
        assertFalse(GPUBoosterIntegrations.isBetterCloudsRenderPipeline());
        clouds.render(40, 0.5f, new Vector3d(0, 70, 0), new Vector3d(0, 70, 0), new class_4604());
        // A single recorded true means drawLayer ran once for these arguments and saw the flag
        // set.
        assertEquals(List.of(true), seen);
        // render must clear the flag again before it returns.
        assertFalse(GPUBoosterIntegrations.isBetterCloudsRenderPipeline());
    }

    @Test
    void integrationsAnswerThroughTheLoadedMods() {
        // Better Clouds is present in the test run while Sodium and Iris are not.
        assertTrue(GPUBoosterIntegrations.BETTER_CLOUDS.isLoaded());
        assertFalse(GPUBoosterIntegrations.SODIUM.isLoaded());
        assertFalse(GPUBoosterIntegrations.IRIS.isLoaded());
    }
}
