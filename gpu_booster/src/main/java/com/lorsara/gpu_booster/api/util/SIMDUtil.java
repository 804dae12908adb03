/*
 * Provides helpers built on the JDK incubator Vector API: a sphere-versus-six-plane rejection test
 * and a batch emitter that turns a list of weather columns into four vertices each. renderWeather
 * copies column fields into a per-thread WeatherBuffer's parallel arrays. It then computes
 * distance-based alpha across full lanes of the preferred species, and finishes leftover columns
 * with the same formulas in scalar code. hasSIMD probes for the incubator module, and a static
 * flag records whether a warning was shown, read and written through its accessor pair.
 */
package com.lorsara.gpu_booster.api.util;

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
     * The preferred species fixes the lane count for every vector loop below, and it depends on
     * the CPU (for example 8 floats on 256-bit hardware, 4 on 128-bit).
     */
    private static final VectorSpecies<Float> FSPEC = FloatVector.SPECIES_PREFERRED;

    /**
     * Each thread gets its own reusable WeatherBuffer, so renderWeather calls on different threads
     * fill different arrays.
     */
    private static final ThreadLocal<WeatherBuffer> BUFFER =  ThreadLocal.withInitial(WeatherBuffer::new);

    /**
     * Null means not yet probed; hasSIMD fills it on its first call.
     */
    private static Boolean HAS_INCUBATOR = null;

    private static boolean SHOWN_WARN = false;

    // Sphere-vs-frustum test against the six planes
    public static boolean test(Vec4f[] planes, float cx, float cy, float cz, float radius) {
        // Planes are split into per-component arrays so lanes load contiguously; planes must hold
        // at least six entries, and only the first six are read.
        float[] px = new float[6];
        float[] py = new float[6];
        float[] pz = new float[6];
        float[] pw = new float[6];

        for (int i = 0; i < 6; i++) {

            Vec4f plane = planes[i];

            px[i] = plane.x();
            py[i] = plane.y();
            pz[i] = plane.z();
            pw[i] = plane.w();
        }

        int i = 0;

        // The vector pass runs only while a full lane group fits within six planes: with 8 lanes
        // it is skipped and the scalar loop checks all six, while with 4 lanes it covers planes
        // 0-3 and leaves 4-5 to the scalar loop.
        for (; i <= 6 - FSPEC.length(); i += FSPEC.length()) {

            FloatVector vx = FloatVector.fromArray(FSPEC, px, i);
            FloatVector vy = FloatVector.fromArray(FSPEC, py, i);
            FloatVector vz = FloatVector.fromArray(FSPEC, pz, i);
            FloatVector vw = FloatVector.fromArray(FSPEC, pw, i);

            FloatVector dist = vx.mul(cx)
                    .add(vy.mul(cy))
                    .add(vz.mul(cz))
                    .add(vw);

            // A centre lying more than radius behind any plane puts the whole sphere outside, so
            // one such plane rejects; e.g. dist -3 with radius 2 rejects, dist -1.5 does not.
            VectorMask<Float> mask = dist.lt(-radius);

            if (mask.anyTrue()) return false;
        }

        for (; i < 6; i++) {
            float dist = px[i] * cx + py[i] * cy + pz[i] * cz + pw[i];
            if (dist < -radius) return false;
        }

        return true;
    }

    public static void renderWeather(
            class_4588 vertexConsumer,
            List<class_9976.class_9977> columns,
            class_243 cameraPos,
            float baseAlpha,
            int radius,
            float intensity,
            float[] columnSizeX,
            float[] columnSizeZ
    ) {

        int count = columns.size();
        // Empty input returns before touching the buffer or emitting anything.
        if (count == 0) return;

        WeatherBuffer buffer = BUFFER.get();
        // Buffer arrays may be longer than count from earlier calls; only the first count entries
        // are filled and read below.
        buffer.ensureCapacity(count, FSPEC.length());

        float[] xs = buffer.xs;
        float[] zs = buffer.zs;
        float[] topYs = buffer.topYs;
        float[] botYs = buffer.botYs;
        float[] uOff = buffer.uOff;
        float[] vOff = buffer.vOff;
        int[] light = buffer.light;

        for (int i = 0; i < count; i++) {

            var column = columns.get(i);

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

        float invRadiusSq = 1f / (radius * radius);

        float[] alphaTmp = new float[FSPEC.length()];

        int i = 0;
        // loopBound rounds count down to a multiple of the lane count, e.g. 19 columns with 8
        // lanes gives 16, leaving 3 for the scalar tail loop.
        int upper = FSPEC.loopBound(count);

        for (; i < upper; i += FSPEC.length()) {

            FloatVector xVec = FloatVector.fromArray(FSPEC, xs, i);
            FloatVector zVec = FloatVector.fromArray(FSPEC, zs, i);

            // The 0.5 offset measures from the column's cell centre, so dx and dz give that centre
            // relative to the camera.
            FloatVector dxVec = xVec.add(0.5f).sub(camX);
            FloatVector dzVec = zVec.add(0.5f).sub(camZ);

            FloatVector distSqVec = dxVec.mul(dxVec).add(dzVec.mul(dzVec));

            // t is squared horizontal distance over radius², clamped to 1, and fma yields
            // baseAlpha + (0.5 - baseAlpha)·t. Alpha therefore slides from baseAlpha at the camera
            // to 0.5 at radius and beyond, then is scaled by intensity. E.g. baseAlpha 1, radius
            // 10, dx 5, dz 0 gives t 0.25 and alpha 0.875·intensity.
            FloatVector tVec = distSqVec.mul(invRadiusSq).min(1f);
            FloatVector alphaVec = tVec
                    .fma(0.5f - baseAlpha, baseAlpha)
                    .mul(intensity);

            // Alpha lanes are spilled to an array so the per-lane loop can read them as plain
            // floats.
            alphaVec.intoArray(alphaTmp, 0);

            // Vertex emission stays scalar; only distance and alpha are computed across lanes.
            for (int lane = 0; lane < FSPEC.length(); lane++) {

                int idx = i + lane;

                float dx = dxVec.lane(lane);
                float dz = dzVec.lane(lane);

                // Indexes a 32×32 grid centred on the camera's cell (rounded down), which maps to
                // 16·32 + 16 = 528. Columns must lie within -16..15 blocks of the camera on both
                // axes to land in their own cell.
                int colIndex = ((int) zs[idx] - (int) Math.floor(camZ) + 16) * 32 + ((int) xs[idx] - (int) Math.floor(camX) + 16);

                float halfX = columnSizeX[colIndex] * 0.5f;
                float halfZ = columnSizeZ[colIndex] * 0.5f;

                // Half-sizes from the per-cell tables spread the quad around the centre; with both
                // sizes 1 it runs diagonally from one cell corner to the opposite one.
                float minX = dx - halfX;
                float maxX = dx + halfX;

                float relTopY = topYs[idx] - camY;
                float relBotY = botYs[idx] - camY;

                float minZ = dz - halfZ;
                float maxZ = dz + halfZ;

                float u0 = uOff[idx];
                float u1 = uOff[idx] + 1f;

                // V advances 0.25 per block of height, so an 8-block column spans 2 units of v,
                // shifted by the column's vOff.
                float v0 = botYs[idx] * 0.25f + vOff[idx];
                float v1 = topYs[idx] * 0.25f + vOff[idx];

                int color = class_9848.method_61317(alphaTmp[lane]);


                // Four vertices in the order top-min, top-max, bottom-max, bottom-min form one
                // upright quad per column, all sharing the column's color and light.
                vertexConsumer.method_22912(minX, relTopY, minZ).method_22913(u0, v0).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(maxX, relTopY, maxZ).method_22913(u1, v0).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(maxX, relBotY, maxZ).method_22913(u1, v1).method_39415(color).method_60803(light[idx]);
                vertexConsumer.method_22912(minX, relBotY, minZ).method_22913(u0, v1).method_39415(color).method_60803(light[idx]);
            }
        }

        // The tail repeats the vector path's formulas for columns past the last full lane group,
        // so every column is emitted the same way whichever path handles it.
        for (; i < count; i++) {

            float dx = xs[i] + 0.5f - camX;
            float dz = zs[i] + 0.5f - camZ;

            float distSq = dx * dx + dz * dz;

            float tVal = Math.min(distSq * invRadiusSq, 1f);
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
            float u1 = uOff[i] + 1f;

            float v0 = botYs[i] * 0.25f + vOff[i];
            float v1 = topYs[i] * 0.25f + vOff[i];

            int color = class_9848.method_61317(alpha);

            vertexConsumer.method_22912(minX, relTopY, minZ)
                    .method_22913(u0, v0)
                    .method_39415(color)
                    .method_60803(light[i]);

            vertexConsumer.method_22912(maxX, relTopY, maxZ)
                    .method_22913(u1, v0)
                    .method_39415(color)
                    .method_60803(light[i]);

            vertexConsumer.method_22912(maxX, relBotY, maxZ)
                    .method_22913(u1, v1)
                    .method_39415(color)
                    .method_60803(light[i]);

            vertexConsumer.method_22912(minX, relBotY, minZ)
                    .method_22913(u0, v1)
                    .method_39415(color)
                    .method_60803(light[i]);
        }
    }

    public static boolean hasSIMD(){
        // The probe runs only on the first call, and later calls return the cached result.
        // Throwable is caught, so a missing module and a linkage error both read as false.
        if(HAS_INCUBATOR == null){
            try {
                Class.forName("jdk.incubator.vector.FloatVector");
                HAS_INCUBATOR = true;
            }catch (Throwable t){
                HAS_INCUBATOR = false;
            }
        }
        return HAS_INCUBATOR;
    }

    /**
     * Returns the stored flag itself, which stays false until setShownWarn changes it.
     */
    public static boolean canShownWarn(){
        return SHOWN_WARN;
    }

    public static void setShownWarn(boolean shownWarn) {
        SHOWN_WARN = shownWarn;
    }

    /**
     * Parallel arrays indexed by column position. The seven column arrays are reallocated together
     * whenever xs is too short and are never shrunk, so they always share one length.
     */
    public static class WeatherBuffer {

        public float[] xs;
        public float[] zs;
        public float[] topYs;
        public float[] botYs;
        public float[] uOff;
        public float[] vOff;
        public float[] alpha;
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

            // alpha is sized by lane width, independent of the column count.
            if (alpha == null || alpha.length < simdWidth) {
                alpha = new float[simdWidth];
            }
        }
    }

}
