// Stand-in for Better Clouds' cloud renderer (com.qendolin.betterclouds.clouds.Renderer): places the drifting cloud layer for a frame.
package com.qendolin.betterclouds.clouds;

import net.minecraft.class_4604;

import org.joml.Vector3d;

public class Renderer {
    private final Vector3d layerOrigin = new Vector3d();

    public void render(int ticks, float tickDelta, Vector3d cam, Vector3d frustumPos, class_4604 frustum) {
        // The layer drifts along x with time and is drawn relative to the camera.
        Vector3d origin = new Vector3d(frustumPos).sub(cam).add((ticks + tickDelta) * 0.03, 0, 0);
        drawLayer(origin, frustum);
    }

    protected void drawLayer(Vector3d origin, class_4604 frustum) {
        layerOrigin.set(origin);
    }
}
