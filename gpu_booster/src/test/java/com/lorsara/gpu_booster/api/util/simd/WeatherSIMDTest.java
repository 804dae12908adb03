/*
 * Checks that class_9976.method_62320 with the simdWeather setting on draws each weather column as
 * one camera-relative quad through SIMDUtil and draws nothing else. It also checks that with the
 * setting off, the game's own drawing gives the same quads. Each test fills the column lists of
 * the shared state, calls render(), and checks what the recording consumers caught. assertQuads
 * rebuilds every expected vertex from the column, the camera and the renderer's private size
 * tables. Column counts are multiples of LANES plus remainders, so full vector rounds and leftover
 * columns are both covered.
 */
package com.lorsara.gpu_booster.api.util.simd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorsara.gpu_booster.client.GPUBooster;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_12077;
import net.minecraft.class_243;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9976;
import net.minecraft.class_9976.class_9977;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class WeatherSIMDTest {

    /**
     * The lane count of SIMDUtil.FSPEC; with 8 lanes, for example, 2 * LANES + 3 columns make two
     * full rounds and a tail of 3.
     */
    static final int LANES = SIMDUtil.FSPEC.length();
    /**
     * Fractional on every axis so the 0.5 cell-centre offset and the rounded-down camera cell both
     * show in the expected numbers; not final because one test moves it.
     */
    class_243 cam = new class_243(100.3, 64.7, 200.6);

    final class_9976 renderer = new class_9976();
    final class_12077 state = new class_12077();
    // One list of vertices {x, y, z, u, v, argb, light} per consumer the renderer asked for.
    final List<List<double[]>> drawn = new ArrayList<>();

    WeatherSIMDTest() {
        // assertQuads hard-codes a final alpha factor of 0.9 and a squared-distance divisor of
        // 100, ten squared; keep these two values in step with them.
        state.field_63103 = 0.9f;
        state.field_63104 = 10;
    }

    void render() {
        // Every consumer request, whatever the layer, gets a fresh recording list, so drawn.size()
        // counts the requests made in one render.
        renderer.method_62320(layer -> consumer(), cam, state);
    }

    class_4588 consumer() {
        List<double[]> vertices = new ArrayList<>();
        drawn.add(vertices);
        // method_22912 opens a new vertex from its three float arguments, and the other three
        // handled calls fill uv, colour and light of the latest vertex, so calling them before any
        // method_22912 fails in last(). Any other method fails the test, and returning the proxy
        // lets the calls chain.
        return (class_4588) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{class_4588.class}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "method_22912" -> vertices.add(new double[]{(float) a[0], (float) a[1], (float) a[2], 0, 0, 0, 0});
                case "method_22913" -> { last(vertices)[3] = (float) a[0]; last(vertices)[4] = (float) a[1]; }
                case "method_39415" -> last(vertices)[5] = (int) a[0];
                case "method_60803" -> last(vertices)[6] = (int) a[0];
                default -> throw new AssertionError("unexpected call " + m.getName());
            }
            return proxy;
        });
    }

    static double[] last(List<double[]> l) {
        return l.get(l.size() - 1);
    }

    // Columns within 12 blocks of the camera's cell.
    List<class_9977> columns(int count, long seed) {
        Random r = new Random(seed);
        int cx = (int) Math.floor(cam.field_1352), cz = (int) Math.floor(cam.field_1350);
        List<class_9977> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With the camera cell at x 100, x falls in 88..112; bottom is 60..69 and the top
            // 1..20 blocks above it, so every column is at least one block tall.
            int x = cx + r.nextInt(25) - 12, z = cz + r.nextInt(25) - 12, bottom = 60 + r.nextInt(10);
            list.add(new class_9977(x, z, bottom, bottom + 1 + r.nextInt(20), r.nextFloat(), r.nextFloat(), r.nextInt(0xF000F0)));
        }
        return list;
    }

    // The distance formula, column by column: one camera-relative quad each.
    void assertQuads(List<class_9977> columns, List<double[]> vertices, float baseAlpha) throws Exception {
        // An exact count, so any extra drawing of the same columns would show up as surplus
        // vertices.
        assertEquals(4 * columns.size(), vertices.size(), "one quad per column, vanilla not run");
        float[] sx = sizes("field_53155"), sz = sizes("field_53156");
        for (int i = 0; i < columns.size(); i++) {
            class_9977 c = columns.get(i);
            // Offsets from the camera to the column's cell centre: column x 103 with camera x
            // 100.3 gives dx 3.2.
            double dx = c.comp_3042() + 0.5 - cam.field_1352, dz = c.comp_3043() + 0.5 - cam.field_1350;
            // dx 3.2 and dz 6 give 46.24 / 100, so t is 0.4624; from ten blocks out t stays 1.
            double t = Math.min((dx * dx + dz * dz) / 100.0, 1.0);
            // Alpha moves from baseAlpha toward 0.5 with t, then is scaled by 0.9: baseAlpha 1 and
            // t 0.4624 give 0.7688 * 0.9, about 0.692, or 176 of 255.
            double alpha = (baseAlpha + (0.5 - baseAlpha) * t) * 0.9;
            // Index into 32 by 32 size tables with the camera cell at offset 16 on each axis and z
            // picking the row: +3 in x and -2 in z give 14 * 32 + 19 = 467. Columns lie within 12
            // cells, so o stays in range.
            int o = (c.comp_3043() - (int) Math.floor(cam.field_1350) + 16) * 32 + c.comp_3042() - (int) Math.floor(cam.field_1352) + 16;
            double hx = sx[o] / 2, hz = sz[o] / 2, top = c.comp_3045() - cam.field_1351, bottom = c.comp_3044() - cam.field_1351;
            // v advances a quarter per block of height, shifted by comp_3047: comp_3044 62 and
            // comp_3047 0.3 give v0 15.8.
            double v0 = c.comp_3044() * 0.25 + c.comp_3047(), v1 = c.comp_3045() * 0.25 + c.comp_3047();
            double[][] expected = {
                {dx - hx, top, dz - hz, c.comp_3046(), v0}, {dx + hx, top, dz + hz, c.comp_3046() + 1, v0},
                {dx + hx, bottom, dz + hz, c.comp_3046() + 1, v1}, {dx - hx, bottom, dz - hz, c.comp_3046(), v1}};
            for (int k = 0; k < 4; k++) {
                double[] v = vertices.get(4 * i + k);
                for (int e = 0; e < 5; e++) {
                    // Positions and uv pass through floats in the recorder, hence the 1e-3
                    // tolerance.
                    assertEquals(expected[k][e], v[e], 1e-3, "column " + i + " vertex " + k + " element " + e);
                }
                int argb = (int) v[5];
                // Only alpha varies; it is checked within one step of rounding.
                assertEquals(0xFFFFFF, argb & 0xFFFFFF);
                assertEquals(alpha * 255, argb >>> 24, 1.0, "alpha of column " + i);
                assertEquals(c.comp_3048(), (int) v[6], "light");
            }
        }
    }

    float[] sizes(String name) throws Exception {
        Field f = class_9976.class.getDeclaredField(name);
        f.setAccessible(true);
        return (float[]) f.get(renderer);
    }

    @SuppressWarnings("unchecked")
    static ThreadLocal<SIMDUtil.WeatherBuffer> buffer() throws Exception {
        Field buffer = SIMDUtil.class.getDeclaredField("BUFFER");
        buffer.setAccessible(true);
        return (ThreadLocal<SIMDUtil.WeatherBuffer>) buffer.get(null);
    }

    @Test
    void drawsRainAndSnowColumnsAsQuadsInsteadOfVanilla() throws Exception {
        state.field_63101.addAll(columns(2 * LANES, 1));
        state.field_63102.addAll(columns(LANES, 2));
        render();
        assertEquals(2, drawn.size());
        assertQuads(state.field_63101, drawn.get(0), 1.0f);
        assertQuads(state.field_63102, drawn.get(1), 0.8f);
        // SIMDUtil drew them: its per-thread buffer holds the last list's columns.
        float[] xs = buffer().get().xs;
        for (int i = 0; i < LANES; i++) {
            assertEquals(state.field_63102.get(i).comp_3042(), xs[i]);
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 3, 5})
    void scalarTailDrawsWhatTheVectorPartWould(int extra) throws Exception {
        // extra 1, 3 and 5 give LANES + 1, 3 and 2 * LANES + 5 columns, so leftover columns follow
        // zero, one or more full rounds.
        state.field_63101.addAll(columns(LANES * (extra % 3) + extra, extra));
        render();
        assertQuads(state.field_63101, drawn.get(0), 1.0f);
    }

    @Test
    void emptyListsDrawNothingAndStillSkipVanilla() throws Exception {
        render();
        // No columns means no consumer is asked for at all.
        assertEquals(0, drawn.size());
        state.field_63102.addAll(columns(3, 3));
        render();
        assertEquals(1, drawn.size());
        assertQuads(state.field_63102, drawn.get(0), 0.8f);
    }

    // The sizes come from the camera's cell rounded down, as in the game's drawing, in the vector
    // part and the scalar tail.
    @Test
    void negativeCameraReadsTheSizesOfItsCellRoundedDown() throws Exception {
        // The camera cell here is -51, -31; truncation toward zero would give -50, -30 and read
        // the neighbouring cell's sizes.
        cam = new class_243(-50.5, 70.25, -30.75);
        state.field_63101.addAll(columns(2 * LANES + 3, 4));
        render();
        assertQuads(state.field_63101, drawn.get(0), 1.0f);
    }

    // With the setting off, the game's own drawing runs: SIMDUtil gathers nothing.
    @Test
    void settingOffLeavesTheGamesOwnDrawing() throws Exception {
        state.field_63101.addAll(columns(LANES + 1, 5));
        // Drops whatever an earlier test left in this thread's buffer, so a null xs afterwards can
        // come only from this render.
        buffer().remove();
        // CONFIG is static, shared state, so the setting is put back in finally even if render
        // throws.
        boolean saved = GPUBooster.CONFIG.simdWeather.get();
        GPUBooster.CONFIG.simdWeather.set(false);
        try {
            render();
        } finally {
            GPUBooster.CONFIG.simdWeather.set(saved);
        }
        assertNull(buffer().get().xs);
        assertQuads(state.field_63101, drawn.get(0), 1.0f);
    }
}
