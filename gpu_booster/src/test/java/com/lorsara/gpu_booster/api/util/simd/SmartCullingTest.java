package com.lorsara.gpu_booster.api.util.simd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

class SmartCullingTest {

    // Five planes, normals pointing in: x >= -10, x <= 10, y >= -10, y <= 10, z >= -10.
    static final float[] A = {1, -1, 0, 0, 0}, B = {0, 0, 1, -1, 0}, C = {0, 0, 0, 0, 1}, D = {10, 10, 10, 10, 10};

    // Box i spans x from -30 + 8k to -26 + 8k (k = i % 7): k 0, 1 and 6 lie wholly outside, k 2 and 5 touch a plane.
    static class_238 box(int i) {
        double x = -30 + (i % 7) * 8, y = (i % 5) - 2;
        return new class_238(x, y, -5, x + 4, y + 1, 5);
    }

    static boolean visible(int i) {
        double x = -30 + (i % 7) * 8;
        return x + 4 >= -10 && x <= 10;
    }

    @Test
    void boxesAreTestedAgainstFivePlanesAndTouchingOnesSurvive() {
        SmartCulling culling = new SmartCulling();
        List<class_238> boxes = new ArrayList<>();
        for (int i = 0; i < 2 * SIMDUtil.FSPEC.length() + 3; i++) {
            boxes.add(box(i));
            culling.add(boxes.get(i));
        }
        class_238 behindZ = new class_238(0, 0, -12, 1, 1, -10.5);
        culling.add(behindZ);
        culling.compute(A, B, C, D);
        for (int i = 0; i < boxes.size(); i++) {
            assertTrue(culling.hasResult(boxes.get(i)));
            assertEquals(visible(i), culling.getResult(boxes.get(i)), "box " + i);
        }
        assertFalse(culling.getResult(behindZ), "wholly behind the fifth plane");
        class_238 never = new class_238(0, 0, 0, 1, 1, 1);
        assertFalse(culling.hasResult(never));
        assertFalse(culling.getResult(never));
    }

    @Test
    void moreThan4096BoxesGrowTheArrays() {
        SmartCulling culling = new SmartCulling();
        List<class_238> boxes = new ArrayList<>();
        for (int i = 0; i < 5003; i++) {
            boxes.add(box(i));
            culling.add(boxes.get(i));
        }
        culling.compute(A, B, C, D);
        for (int i = 0; i < boxes.size(); i++) {
            assertEquals(visible(i), culling.getResult(boxes.get(i)), "box " + i);
        }
    }

    @Test
    void publishResultsSwapsTheBuffersAndClearsTheOldOne() {
        SmartCullingManager manager = new SmartCullingManager();
        SmartCulling building = manager.getBuildingBuffer(), published = manager.getPublishedBuffer();
        class_238 fresh = box(3), stale = box(4);
        building.add(fresh);
        building.compute(A, B, C, D);
        published.add(stale);
        published.compute(A, B, C, D);
        manager.publishResults();
        assertSame(building, manager.getPublishedBuffer());
        assertSame(published, manager.getBuildingBuffer());
        assertTrue(manager.getPublishedBuffer().getResult(fresh));
        assertFalse(manager.getBuildingBuffer().hasResult(stale));
    }
}
