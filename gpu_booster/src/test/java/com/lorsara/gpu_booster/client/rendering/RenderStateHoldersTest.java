/*
 * Checks two render-state holders. The first is MeshDataCapture's static state: destroyCounters
 * resets the vertex and index counts to -1 but keeps the short-index flag and first-vertex
 * position. The second is LastCameraState.equals, which must compare all nine camera values
 * against a class_4184.
 */
package com.lorsara.gpu_booster.client.rendering;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class RenderStateHoldersTest {

    @Test
    void meshCaptureKeepsPointerAndIndexFlagWhenCountersReset() {
        MeshDataCapture.setVertexCount(24);
        // The true passed here is what isShortIndices still reports after the reset below.
        MeshDataCapture.setIndexCount(36, true);
        MeshDataCapture.setFirstVert(4096L);
        assertEquals(24, MeshDataCapture.vertexCount());
        assertEquals(36, MeshDataCapture.indexCount());

        // After the reset both counts read -1, while the index flag and the 4096 position survive.
        MeshDataCapture.destroyCounters();
        assertEquals(-1, MeshDataCapture.vertexCount());
        assertEquals(-1, MeshDataCapture.indexCount());
        assertTrue(MeshDataCapture.isShortIndices());
        assertEquals(4096L, MeshDataCapture.getFirstVertPos());
    }

    private static class_4184 camera(double[] v) {
        return new class_4184(new class_243(v[0], v[1], v[2]),
                new Quaternionf((float) v[3], (float) v[4], (float) v[5], (float) v[6]), (float) v[7], (float) v[8]);
    }

    @Test
    void cameraStateEqualsOnlyWhenEveryFieldMatches() {
        // Every value is an exact binary fraction, as is the 0.25 step below, so the float casts
        // for eye height and pt lose nothing.
        double[] base = {10.5, 64, -3.25, 0.125, 0.25, 0.375, 0.875, 1.5, 0.5};
        LastCameraState state = new LastCameraState();
        state.x = base[0];
        state.y = base[1];
        state.z = base[2];
        state.rx = base[3];
        state.ry = base[4];
        state.rz = base[5];
        state.rw = base[6];
        state.eyeHeight = (float) base[7];
        state.pt = (float) base[8];
        assertTrue(state.equals(camera(base)));

        // Shifting one of the nine values at a time by 0.25 shows each one takes part in equals.
        for (int i = 0; i < base.length; i++) {
            double[] changed = base.clone();
            changed[i] += 0.25;
            assertFalse(state.equals(camera(changed)), "field " + i);
        }
    }
}
