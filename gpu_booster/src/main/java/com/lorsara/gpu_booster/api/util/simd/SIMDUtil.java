/*
 * Provides two vectorized helpers built on the Java Vector API at the platform's preferred float
 * width. test checks a sphere against six planes and returns false as soon as the sphere lies
 * wholly behind one of them. renderWeather copies each column's fields into per-thread arrays,
 * computes camera-relative offsets and a distance-based alpha several columns at a time, then
 * writes one four-vertex quad per column, with a scalar loop doing the same math for leftover
 * columns. WeatherBuffer holds those arrays and only ever grows them.
 */
package com.lorsara.gpu_booster.api.util.simd;

import com.lorsara.lib.mtjava.math.vec.Vec4f;

import java.util.List;

import jdk.incubator.vector.FloatVector;
import jdk.incubator.vector.VectorMask;
import jdk.incubator.vector.VectorSpecies;

import net.minecraft.class_243;
import net.minecraft.class_4588;
import net.minecraft.class_9848;
import net.minecraft.class_9976;

public class SIMDUtil {

    /**
     * The lane count comes from this species and differs by CPU, so where each loop switches from
     * vector to scalar code changes with hardware.
     */
    public static final VectorSpecies<Float> FSPEC = FloatVector.SPECIES_PREFERRED;
    private static final ThreadLocal<WeatherBuffer> BUFFER = ThreadLocal.withInitial(WeatherBuffer::new);

    /**
     * Computes x*cx + y*cy + z*cz + w for each of planes[0..5]; a value below -radius means the
     * centre is more than radius on the plane's negative side, so the sphere is rejected. Returns
     * true only if no plane rejects it; planes needs at least six entries.
     */
    public static boolean test(Vec4f[] planes, float cx, float cy, float cz, float radius) {
        float[] px = new float[6];
        float[] py = new float[6];
        float[] pz = new float[6];
        float[] pw = new float[6];

        for (int i = 0; i < 6; i++) {
            Vec4f p = planes[i];
            px[i] = p.x();
            py[i] = p.y();
            pz[i] = p.z();
            pw[i] = p.w();
        }

        int i;
        // Runs only while a full vector fits in the six planes: with 4 lanes it covers planes 0-3
        // and the tail does 4 and 5, while with 8 or more lanes the body never runs and the scalar
        // loop does all six.
        for (i = 0; i <= 6 - FSPEC.length(); i += FSPEC.length()) {
            FloatVector vx = FloatVector.fromArray(FSPEC, px, i);
            FloatVector vy = FloatVector.fromArray(FSPEC, py, i);
            FloatVector vz = FloatVector.fromArray(FSPEC, pz, i);
            FloatVector vw = FloatVector.fromArray(FSPEC, pw, i);

            FloatVector dist = vx.mul(cx)
                    .add(vy.mul(cy))
                    .add(vz.mul(cz))
                    .add(vw);

            // Any single lane behind its plane is enough to reject.
            VectorMask<Float> mask = dist.lt(-radius);
            if (mask.anyTrue()) return false;
        }

        for (; i < 6; i++) {
            float dist = px[i] * cx + py[i] * cy + pz[i] * cz + pw[i];
            if (dist < -radius) return false;
        }

        return true;
    }

    /**
     * Emits one four-vertex quad per column, with positions relative to the camera. columnSizeX
     * and columnSizeZ are indexed by the column's offset from the camera's cell (rounded down),
     * so each needs at least 32 * 32 = 1024 entries.
     */
    public static void renderWeather(class_4588 vertexConsumer,
                                            List<class_9976.class_9977> columns,
                                            class_243 cameraPos,
                                            float baseAlpha,
                                            int radius,
                                            float intensity,
                                            float[] columnSizeX,  // per-position sizes
                                            float[] columnSizeZ) {
        int count = columns.size();
        if (count == 0) return;

        // Each thread gets its own buffer, so concurrent callers don't share arrays; entries past
        // count may hold stale values but are never read.
        WeatherBuffer buffer = BUFFER.get();
        buffer.ensureCapacity(count, FSPEC.length());

        float[] xs = buffer.xs;
        float[] zs = buffer.zs;
        float[] topYs = buffer.topYs;
        float[] botYs = buffer.botYs;
        float[] uOff = buffer.uOff;
        float[] vOff = buffer.vOff;
        int[] light = buffer.light;

        // Gather data
        for (int i = 0; i < count; i++) {
            class_9976.class_9977 column = columns.get(i);
            // The structure-of-arrays layout lets FloatVector.fromArray load one field for many
            // columns at once.
            xs[i] = column.comp_3042();
            zs[i] = column.comp_3043();
            topYs[i] = column.comp_3045();
            botYs[i] = column.comp_3044();
            uOff[i] = column.comp_3046();
            vOff[i] = column.comp_3047();
            light[i] = column.comp_3048();
        }

        // Camera position
        float camX = (float) cameraPos.field_1352;
        float camY = (float) cameraPos.field_1351;
        float camZ = (float) cameraPos.field_1350;
        // Example: radius 10 gives 0.01.
        float invRadiusSq = 1.0f / (radius * radius);

        float[] alphaTmp = new float[FSPEC.length()];
        int i = 0;
        // loopBound rounds count down to a multiple of the lane count, so count 10 with 8 lanes
        // gives 8 and leaves columns 8 and 9 to the scalar loop; every fromArray read stays below
        // count.
        int upper = FSPEC.loopBound(count);

        for (; i < upper; i += FSPEC.length()) {
            // Load vectors
            FloatVector xVec = FloatVector.fromArray(FSPEC, xs, i);
            FloatVector zVec = FloatVector.fromArray(FSPEC, zs, i);

            // Adding 0.5 moves from the cell's corner to its centre before subtracting the camera.
            FloatVector dxVec = xVec.add(0.5f).sub(camX);  // Position relative to camera
            FloatVector dzVec = zVec.add(0.5f).sub(camZ);

            // === Distance to camera (fade calculation) ===
            FloatVector distSqVec = dxVec.mul(dxVec).add(dzVec.mul(dzVec));  // Distance²

            // Alpha blending based on distance (0.0 at center → 1.0 at radius)
            FloatVector tVec = distSqVec.mul(invRadiusSq).min(1.0f);
            // fma computes t*(0.5 - baseAlpha) + baseAlpha, so alpha runs linearly in squared
            // distance from baseAlpha at the camera to 0.5 at and beyond radius, then scales by
            // intensity. Example: baseAlpha 1, radius 10, a column 5 away gives t 0.25 and alpha
            // 0.875 * intensity.
            FloatVector alphaVec = tVec.fma(0.5f - baseAlpha, baseAlpha).mul(intensity);

            // Spilled to a plain array so the per-lane loop can index each column's alpha.
            alphaVec.intoArray(alphaTmp, 0);

            for (int lane = 0; lane < FSPEC.length(); lane++) {
                int idx = i + lane;

                // Get precalculated offsets (based on position)
                float dx = dxVec.lane(lane);
                float dz = dzVec.lane(lane);

                // Get this position's sizes
                int colIndex = ((int)zs[idx] - (int)Math.floor(camZ) + 16) * 32 + ((int)xs[idx] - (int)Math.floor(camX) + 16);
                float halfX = columnSizeX[colIndex] * 0.5f;
                float halfZ = columnSizeZ[colIndex] * 0.5f;

                // Calculate vertex positions RELATIVE TO CAMERA
                float minX = dx - halfX;
                float maxX = dx + halfX;
                float relTopY = topYs[idx] - camY;
                float relBotY = botYs[idx] - camY;
                float minZ = dz - halfZ;
                float maxZ = dz + halfZ;

                // Texture coordinates
                float u0 = uOff[idx];
                float u1 = uOff[idx] + 1f;
                // v advances 0.25 per unit of height, shifted by vOff; v0 is derived from the
                // bottom y and v1 from the top y.
                float v0 = botYs[idx] * 0.25f + vOff[idx];
                float v1 = topYs[idx] * 0.25f + vOff[idx];

                int color = class_9848.method_61317(alphaTmp[lane]);

                // Render 4 vertices

                vertexConsumer.method_22912(minX, relTopY, minZ)
                        .method_22913(u0, v0)
                        .method_39415(color)
                        .method_60803(light[idx]);

                vertexConsumer.method_22912(maxX, relTopY, maxZ)
                        .method_22913(u1, v0)
                        .method_39415(color)
                        .method_60803(light[idx]);

                vertexConsumer.method_22912(maxX, relBotY, maxZ)
                        .method_22913(u1, v1)
                        .method_39415(color)
                        .method_60803(light[idx]);

                vertexConsumer.method_22912(minX, relBotY, minZ)
                        .method_22913(u0, v1)
                        .method_39415(color)
                        .method_60803(light[idx]);
            }
        }

        for (; i < count; i++) {
            // Scalar tail for the remaining columns
            float dx = xs[i] + 0.5f - camX;
            float dz = zs[i] + 0.5f - camZ;
            float distSq = dx * dx + dz * dz;
            float tVal = Math.min(distSq * invRadiusSq, 1.0f);
            // Same formula as the vector fma, written out.
            float alpha = (baseAlpha + (0.5f - baseAlpha) * tVal) * intensity;

            // Get size
            int colIndex = ((int)zs[i] - (int)Math.floor(camZ) + 16) * 32 + ((int)xs[i] - (int)Math.floor(camX) + 16);
            float halfX = columnSizeX[colIndex] * 0.5f;
            float halfZ = columnSizeZ[colIndex] * 0.5f;

            // Vertex positions (with size)
            float minX = dx - halfX;
            float maxX = dx + halfX;
            float relTopY = topYs[i] - camY;
            float relBotY = botYs[i] - camY;
            float minZ = dz - halfZ;
            float maxZ = dz + halfZ;

            // Texture coordinates
            float u0 = uOff[i];
            float u1 = uOff[i] + 1.0f;
            float v0 = botYs[i] * 0.25f + vOff[i];
            float v1 = topYs[i] * 0.25f + vOff[i];

            int color = class_9848.method_61317(alpha);

            // Render with actual size
            vertexConsumer.method_22912(minX, relTopY, minZ).method_22913(u0, v0).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(maxX, relTopY, maxZ).method_22913(u1, v0).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(maxX, relBotY, maxZ).method_22913(u1, v1).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(minX, relBotY, minZ).method_22913(u0, v1).method_39415(color).method_60803(light[i]);
        }
    }

    /**
     * Reused per thread across calls: when xs is missing or shorter than size, all seven column
     * arrays are reallocated together and their old contents dropped, which renderWeather
     * tolerates because it refills them before reading.
     */
    public static class WeatherBuffer {
        public float[] xs, zs, topYs, botYs, uOff, vOff, alpha;
        public int[] light;

        public void ensureCapacity(int size, int simdWidth) {
            if (xs == null || xs.length < size) {
                xs = new float[size];
                zs = new float[size];
                topYs = new float[size];
                botYs = new float[size];
                uOff = new float[size];
                vOff = new float[size];
                light = new int[size];
            }
            if (alpha == null || alpha.length < simdWidth) {
                alpha = new float[simdWidth];
            }
        }
    }
}
