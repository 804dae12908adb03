/*
 * Checks that the fastMath setting decides which matrix classes a freshly built class_4587 entry
 * holds. It also checks that the GBFMatrix4f and GBFMatrix3f products match plain JOML within 1e-5
 * on random inputs. entry sets the flag before building each pose, and saved with restore puts the
 * shared setting back after every test.
 */
package com.lorsara.gpu_booster.client.rendering;

import static org.junit.jupiter.api.Assertions.*;

import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix3f;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix4f;

import java.util.Random;

import net.minecraft.class_4587;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FastMathPoseTest {

    /**
     * Read when the test instance is built, before any test body runs, so restore returns the
     * setting to its starting value.
     */
    private final boolean saved = GPUBooster.CONFIG.fastMath.get();

    @AfterEach
    void restore() {
        GPUBooster.CONFIG.fastMath.set(saved);
    }

    private static class_4587.class_4665 entry(boolean fastMath) {
        GPUBooster.CONFIG.fastMath.set(fastMath);
        return new class_4587().method_23760();
    }

    @Test
    void fastMathDecidesTheEntryMatrices() {
        class_4587.class_4665 fast = entry(true);
        assertInstanceOf(GBFMatrix4f.class, fast.method_23761());
        assertInstanceOf(GBFMatrix3f.class, fast.method_23762());

        class_4587.class_4665 plain = entry(false);
        assertSame(Matrix4f.class, plain.method_23761().getClass());
        assertSame(Matrix3f.class, plain.method_23762().getClass());
    }

    @Test
    void fastMathProductsEqualJoml() {
        // The fixed seed makes every run check the same 20 pairs of matrices.
        Random random = new Random(42);
        float[] a = new float[16];
        float[] b = new float[16];
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 16; i++) {
                // Each element falls in [-2, 2), from nextFloat's [0, 1) scaled by 4 and shifted
                // by 2.
                a[i] = random.nextFloat() * 4 - 2;
                b[i] = random.nextFloat() * 4 - 2;
            }
            class_4587.class_4665 fast = entry(true);
            Matrix4f right = new Matrix4f().set(b);
            Matrix4f expected = new Matrix4f().set(a).mul(right);
            // set(a) overwrites the pose matrix in place, so the fast class itself runs this mul.
            assertTrue(expected.equals(fast.method_23761().set(a).mul(right), 1e-5f));
            // Here the result goes into a separate fresh Matrix4f rather than the receiver.
            assertTrue(expected.equals(new GBFMatrix4f(new Matrix4f().set(a)).mul(right, new Matrix4f()), 1e-5f));
            // A translation-only pose still takes the general product and keeps JOML's properties right.
            Matrix4f moved = new GBFMatrix4f(new Matrix4f().translation(a[0], a[1], a[2])).mul(right, right);
            // The expected side rebuilds b from the array, because right was overwritten as the
            // destination of the line above.
            assertTrue(new Matrix4f().translation(a[0], a[1], a[2]).mul(new Matrix4f().set(b)).equals(moved, 1e-5f));

            Matrix3f right3 = new Matrix3f().set(b);
            Matrix3f expected3 = new Matrix3f().set(a).mul(right3);
            assertTrue(expected3.equals(fast.method_23762().set(a).mul(right3), 1e-5f));
            // The same aliasing check for the 3x3 form, with right3 as both operand and
            // destination; it runs last in the round since it overwrites right3.
            assertTrue(expected3.equals(new GBFMatrix3f(new Matrix3f().set(a)).mul(right3, right3), 1e-5f));
        }
    }
}
