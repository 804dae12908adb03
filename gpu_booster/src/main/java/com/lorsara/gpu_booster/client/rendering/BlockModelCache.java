/*
 * Records block-model quads as flat float data while still passing every quad on to the
 * superclass. When enabled, each quad's four vertices go into a per-thread float array at 14
 * floats each, growing the array as needed; when disabled, nothing is stored. A caller turns
 * capture on with toggle, emits quads, turns it off again, then reads the vertex count and the
 * array. ModelGeometry.make takes exactly this array-and-count pair. Both getters reset their
 * state: the count goes back to zero and the thread's array is discarded.
 */
package com.lorsara.gpu_booster.client.rendering;

import com.lorsara.gpu_booster.api.util.WrappedVertexConsumer;

import java.util.Arrays;

import net.minecraft.class_156;
import net.minecraft.class_2350;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5611;
import net.minecraft.class_777;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3fc;

public class BlockModelCache extends WrappedVertexConsumer {

    /**
     * Starts at 1024 floats, which hold 73 whole 14-float vertices (73 * 14 = 1022); a capture of
     * more quads doubles it as it goes.
     */
    private static final ThreadLocal<float[]> VERTEX_TEMP_BUFFER = ThreadLocal.withInitial(() -> class_156.method_654(new float[1024], arr -> Arrays.fill(arr, 0.0f)));

    private int vertexCount = 0;
    /**
     * Starts false, so a new cache only forwards quads until toggle is called.
     */
    private boolean enabled = false;

    public BlockModelCache(class_4588 src) {
        super(src);
    }

    @Override
    public void method_22920(class_4587.@NotNull class_4665 pose, @NotNull class_777 quad, float @NotNull [] brightness,
                             float r, float g, float b, float alpha, int @NotNull [] lightmap, int overlay) {

        float[] buffer = VERTEX_TEMP_BUFFER.get();

        if (enabled) {
            class_2350 dir = quad.comp_3723();
            float nx = dir.method_10148();
            float ny = dir.method_10164();
            float nz = dir.method_10165();

            // Grows before writing the quad's 56 floats; e.g. with 72 vertices stored, (72 + 4) *
            // 14 = 1064 > 1024, so the array doubles to 2048.
            if ((vertexCount + 4) * 14 > buffer.length) {
                buffer = Arrays.copyOf(buffer, buffer.length * 2);
                // Stores the grown copy back so later quads and getBuffer on this thread see it
                // rather than the old, smaller array.
                VERTEX_TEMP_BUFFER.set(buffer);
            }

            for (int k = 0; k < 4; k++) {
                Vector3fc pos = quad.method_76648(k);
                long pUV = quad.method_76649(k);

                float u = class_5611.method_76641(pUV);
                float v = class_5611.method_76642(pUV);

                // 14 floats per vertex: position, color, uv, overlay, light, normal
                int destOffset = vertexCount * 14;
                buffer[destOffset] = pos.x();
                buffer[destOffset + 1] = pos.y();
                buffer[destOffset + 2] = pos.z();
                // Each vertex's color is the quad color scaled by that vertex's own brightness
                // entry.
                buffer[destOffset + 3] = r * brightness[k];
                buffer[destOffset + 4] = g * brightness[k];
                buffer[destOffset + 5] = b * brightness[k];
                buffer[destOffset + 6] = alpha;
                buffer[destOffset + 7] = u;
                buffer[destOffset + 8] = v;
                // Overlay and lightmap ints are stored as floats here and cast back to int by
                // ModelGeometry.replay.
                buffer[destOffset + 9] = overlay;
                buffer[destOffset + 10] = lightmap[k];
                buffer[destOffset + 11] = nx;
                buffer[destOffset + 12] = ny;
                buffer[destOffset + 13] = nz;

                vertexCount++;
            }
        }

        super.method_22920(pose, quad, brightness, r, g, b, alpha, lightmap, overlay);
    }

    /**
     * Reading the count also clears it, so a second call without new captures returns 0.
     */
    public int getVertexCount() {
        int count = vertexCount;
        vertexCount = 0;
        return count;
    }

    /**
     * Removing the thread-local hands the array to the caller; this thread's next capture starts
     * on a fresh zeroed 1024-float array.
     */
    public float[] getBuffer() {
        float[] fb = VERTEX_TEMP_BUFFER.get();
        VERTEX_TEMP_BUFFER.remove();
        return fb;
    }

    /**
     * Flipping does not reset vertexCount, so a later capture appends after any uncollected
     * vertices.
     */
    public void toggle() {
        this.enabled = !this.enabled;
    }
}
