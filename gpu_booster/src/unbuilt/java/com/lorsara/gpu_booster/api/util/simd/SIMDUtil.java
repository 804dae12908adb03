/*
 * Emits weather quads for a list of columns. Column data is copied into reusable parallel arrays,
 * and per-column alpha is computed in vector lanes, with a scalar loop for the remainder. Each
 * column becomes one four-vertex quad, written to the consumer in camera-relative coordinates.
 * Every call reuses the single static staging buffer.
 */
package com.lorsara.gpu_booster.api.util.simd;

import java.util.List;

import jdk.incubator.vector.FloatVector;
import jdk.incubator.vector.VectorSpecies;

import net.minecraft.class_243;
import net.minecraft.class_4588;
import net.minecraft.class_9848;
import net.minecraft.class_9976;

public class SIMDUtil {

    /**
     * The float vector shape the platform prefers; its lane count sets the batch size throughout.
     */
    public static final VectorSpecies<Float> FSPEC = FloatVector.SPECIES_PREFERRED;

    private static final WeatherBuffer BUFFER = new WeatherBuffer();

    public static void renderWeather(class_4588 vertexConsumer,
                                     List<class_9976.class_9977> columns, class_243 cameraPos,
                                     float baseAlpha, int radius, float intensity,
                                     float[] columnSizeX, float[] columnSizeZ) {

        int count = columns.size();
        if(count == 0) {
            return;
        }

        WeatherBuffer buffer = BUFFER;
        // The arrays may be longer than count from earlier calls; only the first count slots are
        // read.
        buffer.ensureCapacity(count, FSPEC.length());

        float[] xs = buffer.xs;
        float[] zs = buffer.zs;
        float[] topYs = buffer.topYs;
        float[] botYs = buffer.botYs;
        float[] uOff = buffer.uOff;
        float[] vOff = buffer.vOff;
        int[] light = buffer.light;

        for (int i = 0; i < count; i++) {
            class_9976.class_9977 column = columns.get(i);
            xs[i] = column.comp_3042();
            zs[i] = column.comp_3043();
            topYs[i] = column.comp_3045();
            botYs[i] = column.comp_3044();
            uOff[i] = column.comp_3046();
            vOff[i] = column.comp_3047();
            light[i] = column.comp_3048();
        }

        float camX = (float) cameraPos.field_1352;
        float camY = (float) cameraPos.field_1351;
        float camZ = (float) cameraPos.field_1350;

        // Scales squared horizontal distance so that t reaches 1 at radius blocks from the camera.
        float invRadiusSq = 1.0f / (radius * radius);

        float[] alphaTmp = new float[FSPEC.length()];

        int i = 0;
        int upper = FSPEC.loopBound(count);
        for (; i < upper; i += FSPEC.length()) {

            FloatVector xVec = FloatVector.fromArray(FSPEC, xs, i);
            FloatVector zVec = FloatVector.fromArray(FSPEC, zs, i);

            // Measures on x and z to the point half a block past each column coordinate.
            FloatVector dxVec = xVec.add(0.5f).sub(camX);
            FloatVector dzVec = zVec.add(0.5f).sub(camZ);

            FloatVector distSqVec = dxVec.mul(dxVec).add(dzVec.mul(dzVec));

            FloatVector tVec = distSqVec.mul(invRadiusSq).min(1.0f);

            // fma computes t*(0.5-baseAlpha)+baseAlpha, which blends from baseAlpha at the camera
            // toward 0.5 at the radius. With baseAlpha 1 and radius 10, a column 5 blocks away
            // gives t 0.25 and alpha 0.875 before intensity.
            FloatVector alphaVec = tVec.fma(0.5f - baseAlpha, baseAlpha).mul(intensity);

            alphaVec.intoArray(alphaTmp, 0);

            for (int lane = 0; lane < FSPEC.length(); lane++) {

                int idx = i + lane;

                float dx = dxVec.lane(lane);
                float dz = dzVec.lane(lane);

                // Maps the column's offset from the camera block onto a 32-by-32 grid centered at
                // 16, so offsets from -16 to 15 give indices 0 to 1023. The camera's own block
                // gives 16*32+16 = 528. Column x and z are truncated by the cast, while the camera
                // position is floored.
                int colIndex = ((int) zs[idx] - (int) Math.floor(camZ) + 16) * 32 + ((int) xs[idx] - (int) Math.floor(camX) + 16);
                float halfX = columnSizeX[colIndex] * 0.5f;
                float halfZ = columnSizeZ[colIndex] * 0.5f;

                // The footprint is centered on dx and dz and sized by the per-cell half-widths.
                float minX = dx - halfX;
                float maxX = dx + halfX;

                float relTopY = topYs[idx] - camY;
                float relBotY = botYs[idx] - camY;

                float minZ = dz - halfZ;
                float maxZ = dz + halfZ;

                float u0 = uOff[idx];
                float u1 = uOff[idx] + 1.0f;

                // Texture v advances a quarter per block of height, offset by vOff, while u spans
                // one full repeat starting at uOff.
                float v0 = botYs[idx] * 0.25f + vOff[idx];
                float v1 = topYs[idx] * 0.25f + vOff[idx];

                int color = class_9848.method_61317(alphaTmp[lane]);

                // The quad runs from the (minX, minZ) corner to the (maxX, maxZ) corner, a
                // vertical plane across the footprint's diagonal, with the top edge first.
                vertexConsumer.method_22912(minX,relTopY,minZ).method_22913(u0,v0).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(maxX,relTopY,maxZ).method_22913(u1,v0).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(maxX,relBotY,maxZ).method_22913(u1,v1).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(minX,relBotY,minZ).method_22913(u0,v1).method_39415(color).method_60803(light[idx]);
            }
        }

        // Repeats the vector path's formulas one column at a time for the columns past the last
        // full vector.
        for( ; i < count; i++) {

            float dx = xs[i] + 0.5f - camX;
            float dz = zs[i] + 0.5f - camZ;

            float distSq = dx*dx + dz*dz;

            float tVal = Math.min(distSq * invRadiusSq, 1.0f);

            float alpha = (baseAlpha + (0.5f - baseAlpha) * tVal) * intensity;

            int colIndex = ((int) zs[i] - (int) Math.floor(camZ) + 16) * 32 + ((int) xs[i] - (int) Math.floor(camX) + 16);
            float halfX = columnSizeX[colIndex] * 0.5f;
            float halfZ = columnSizeZ[colIndex] * 0.5f;

            float minX = dx - halfX;
            float maxX = dx + halfX;

            float relTopY = topYs[i] - camY;
            float relBotY = botYs[i] - camY;

            float minZ = dz - halfZ;
            float maxZ = dz + halfZ;

            float u0 = uOff[i];
            float u1 = uOff[i] + 1.0f;

            float v0 = botYs[i] * 0.25f + vOff[i];
            float v1 = topYs[i] * 0.25f + vOff[i];


            int color = class_9848.method_61317(alpha);

            vertexConsumer.method_22912(minX,relTopY,minZ).method_22913(u0,v0).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(maxX,relTopY,maxZ).method_22913(u1,v0).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(maxX,relBotY,maxZ).method_22913(u1,v1).method_39415(color).method_60803(light[i]);
            vertexConsumer.method_22912(minX,relBotY,minZ).method_22913(u0,v1).method_39415(color).method_60803(light[i]);
        }
    }

    public static class WeatherBuffer {
        public float[] xs;
        public float[] zs;
        public float[] topYs;
        public float[] botYs;
        public float[] uOff;
        public float[] vOff;
        public float[] alpha;
        public int[] light;

        /**
         * Reallocates without copying when too small, which is enough because every call refills
         * the slots it reads; simdWidth only sizes alpha.
         */
        public void ensureCapacity(int size, int simdWidth) {
            if(xs == null || xs.length < size) {

                xs = new float[size];
                zs = new float[size];
                topYs = new float[size];
                botYs = new float[size];
                uOff = new float[size];
                vOff = new float[size];

                light = new int[size];
            }

            if(alpha == null || alpha.length < simdWidth) {
                alpha = new float[simdWidth];
            }
        }
    }
}
