/*
 * Tests WrappedVertexConsumer and the BlockModelCache it hands out. Every vertex call must be
 * forwarded to the wrapped consumer, and wrap keeps one cache per thread until remove. While
 * capture is toggled on, the cache records each vertex into a float buffer, and ModelGeometry can
 * replay that buffer into the same calls. Sink logs each call as a string, so forwarded and
 * replayed streams compare as plain lists. The per-thread cache is removed before and after every
 * test so no test inherits another's state.
 */
package com.lorsara.gpu_booster.client.rendering;

import static org.junit.jupiter.api.Assertions.*;

import com.lorsara.gpu_booster.api.util.WrappedVertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2350;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5611;
import net.minecraft.class_777;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VertexCaptureTest {

    /** Logs every element call it receives. */
    static class Sink implements class_4588 {
        /**
         * Each entry is the call name followed by the printed argument list, e.g. "vertex[1.0,
         * 2.0, 3.0]".
         */
        final List<String> log = new ArrayList<>();

        /**
         * Returns this so calls chain the way class_4588 methods do.
         */
        private class_4588 add(String call, Object... args) {
            log.add(call + List.of(args));
            return this;
        }

        public class_4588 method_22912(float x, float y, float z) { return add("vertex", x, y, z); }
        public class_4588 method_1336(int r, int g, int b, int a) { return add("color", r, g, b, a); }
        public class_4588 method_39415(int argb) { return add("argb", argb); }
        public class_4588 method_22913(float u, float v) { return add("uv", u, v); }
        public class_4588 method_60796(int u, int v) { return add("overlay", u, v); }
        public class_4588 method_22921(int u, int v) { return add("light", u, v); }
        public class_4588 method_22914(float x, float y, float z) { return add("normal", x, y, z); }
        public class_4588 method_75298(float size) { return add("width", size); }
    }

    /**
     * Corner k sits at (base + k, base − 0.5k, 0.25k) with a uv that differs per corner, so each
     * quad is distinct. For base 4 and k 2 that gives (6, 3, 0.5).
     */
    private static class_777 quad(class_2350 face, float base) {
        Vector3fc[] pos = new Vector3fc[4];
        long[] uv = new long[4];
        for (int k = 0; k < 4; k++) {
            pos[k] = new Vector3f(base + k, base - k * 0.5f, k * 0.25f);
            uv[k] = class_5611.pack(k * 0.125f, 1 - k * 0.125f);
        }
        return new class_777(pos, uv, face);
    }

    /**
     * Each emit pushes one quad of four vertices through method_22920 with fixed extra arguments,
     * and each vertex produces six element calls in the sink.
     */
    private static void emit(class_4588 consumer, class_4587.class_4665 pose, class_777 quad) {
        consumer.method_22920(pose, quad, new float[]{1f, 0.8f, 0.6f, 0.5f}, 0.9f, 0.7f, 0.5f, 1f,
                new int[]{0xF000F0, 0x00A0, 0x500000, 0x10}, 0xA0003);
    }

    /**
     * Translation, rotation and scale together make any error in applying the pose to positions or
     * normals show up in the logs.
     */
    private static class_4587.class_4665 pose() {
        class_4587.class_4665 pose = new class_4587().method_23760();
        pose.method_23761().translate(1, 2, 3).rotateY(0.7f).scale(2);
        pose.method_23762().rotateY(0.7f);
        return pose;
    }

    @BeforeEach
    @AfterEach
    void clear() {
        // remove drops this thread's cached BlockModelCache, so every test starts from a fresh
        // wrap.
        WrappedVertexConsumer.remove();
    }

    @Test
    void wrappedConsumerForwardsEveryCall() {
        Sink sink = new Sink();
        WrappedVertexConsumer wrapped = new WrappedVertexConsumer(sink);
        // The first call returns the sink itself rather than the wrapper, so further chained calls
        // go straight to the sink.
        assertSame(sink, wrapped.method_22912(1, 2, 3));
        wrapped.method_1336(1, 2, 3, 4);
        wrapped.method_39415(0xFF102030);
        wrapped.method_22913(0.5f, 0.25f);
        wrapped.method_60796(3, 10);
        wrapped.method_22921(240, 15);
        wrapped.method_22914(0, 1, 0);
        wrapped.method_75298(2.5f);
        // argb is logged as a signed int, so the expected string is built from the same int
        // constant instead of a literal.
        assertEquals(List.of("vertex[1.0, 2.0, 3.0]", "color[1, 2, 3, 4]", "argb[" + 0xFF102030 + "]", "uv[0.5, 0.25]",
                "overlay[3, 10]", "light[240, 15]", "normal[0.0, 1.0, 0.0]", "width[2.5]"), sink.log);
    }

    @Test
    void wrapKeepsOneCachePerThreadUntilRemove() throws Exception {
        Sink first = new Sink();
        Sink second = new Sink();
        BlockModelCache cache = WrappedVertexConsumer.wrap(first);
        // A second wrap on the same thread returns the cached instance still bound to first; the
        // new consumer is ignored until remove.
        assertSame(cache, WrappedVertexConsumer.wrap(second));
        // supplyAsync runs on a common-pool thread, which gets its own cache.
        assertNotSame(cache, CompletableFuture.supplyAsync(() -> WrappedVertexConsumer.wrap(second)).get());
        cache.method_22912(1, 1, 1);
        assertEquals(1, first.log.size());
        assertTrue(second.log.isEmpty());

        WrappedVertexConsumer.remove();
        BlockModelCache next = WrappedVertexConsumer.wrap(second);
        assertNotSame(cache, next);
        next.method_22912(2, 2, 2);
        assertEquals(List.of("vertex[2.0, 2.0, 2.0]"), second.log);
    }

    @Test
    void captureThenReplayGivesTheForwardedVertices() {
        class_4587.class_4665 pose = pose();
        Sink forwarded = new Sink();
        BlockModelCache cache = WrappedVertexConsumer.wrap(forwarded);
        cache.getBuffer();
        // The first toggle turns capture on and the one after the two quads turns it off; vertices
        // in between are recorded and still forwarded.
        cache.toggle();
        emit(cache, pose, quad(class_2350.NORTH, 0));
        emit(cache, pose, quad(class_2350.UP, 4));
        cache.toggle();

        // The count is handed out once and then reads 0. Two quads of four vertices give 8.
        assertEquals(8, cache.getVertexCount());
        assertEquals(0, cache.getVertexCount());
        // 8 vertices at six element calls each make 48 log lines.
        assertEquals(8 * 6, forwarded.log.size());

        float[] buffer = cache.getBuffer();
        // Each vertex takes 14 floats. Position and normal are stored before the pose is applied:
        // corner 0 of the base 0 quad is (0, 0, 0) and the north normal is (0, 0, -1). In between
        // come the color, uv (0, 1) and the two ints from emit, stored as floats.
        assertArrayEquals(new float[]{0, 0, 0, 0.9f, 0.7f, 0.5f, 1f, 0, 1, 0xA0003, 0xF000F0, 0, 0, -1},
                Arrays.copyOf(buffer, 14));
        // Each getBuffer returns a fresh array, so the caller owns the one it got.
        assertNotSame(buffer, cache.getBuffer());

        // 8 vertices of 14 floats give 112 values.
        ModelGeometry geometry = ModelGeometry.make(buffer, 8);
        assertEquals(8 * 14, geometry.vertices().length);
        buffer[0] = 99; // the geometry holds its own copy
        Sink replayed = new Sink();
        // Replaying with the same pose must reproduce the forwarded calls exactly, so geometry
        // applies the pose at replay time.
        geometry.replay(pose, replayed);
        assertEquals(forwarded.log, replayed.log);
    }

    @Test
    void captureOfMoreThanEighteenQuadsKeepsEveryVertex() {
        Sink forwarded = new Sink();
        BlockModelCache cache = WrappedVertexConsumer.wrap(forwarded);
        cache.getBuffer();
        cache.toggle();
        // 19 quads are 76 vertices, or 1064 floats at 14 each. That is more than the 1024-float
        // buffer seen in the last test, while 18 quads fit in 1008.
        for (int i = 0; i < 19; i++) {
            emit(cache, pose(), quad(class_2350.SOUTH, i));
        }
        cache.toggle();
        assertEquals(76, cache.getVertexCount());
        Sink replayed = new Sink();
        ModelGeometry.make(cache.getBuffer(), 76).replay(pose(), replayed);
        assertEquals(forwarded.log, replayed.log);
    }

    @Test
    void captureOffRecordsNothingButForwards() {
        Sink sink = new Sink();
        Sink direct = new Sink();
        BlockModelCache cache = WrappedVertexConsumer.wrap(sink);
        cache.getBuffer();
        // Capture is never toggled on here, so this call is only forwarded.
        emit(cache, pose(), quad(class_2350.EAST, 1));
        emit(direct, pose(), quad(class_2350.EAST, 1));
        assertEquals(0, cache.getVertexCount());
        // With nothing captured the buffer is still 1024 zeros.
        assertArrayEquals(new float[1024], cache.getBuffer());
        // Four vertices at six calls each make 24 lines, and they must match a direct emit on an
        // unwrapped sink.
        assertEquals(24, sink.log.size());
        assertEquals(direct.log, sink.log);
    }
}
