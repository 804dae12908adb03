package com.lorsara.gpu_booster.api.util.simd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsara.gpu_booster.api.util.SIMDAABBTest;
import com.lorsara.lib.mtjava.math.vec.Vec4f;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class SphereFrustumTest {

    interface SphereTest {
        boolean test(Vec4f[] planes, float cx, float cy, float cz, float radius);
    }

    // A 20-block cube around the origin, normals pointing in: n.c + w >= 0 inside.
    static final Vec4f[] CUBE = {
        new Vec4f(1, 0, 0, 10), new Vec4f(-1, 0, 0, 10), new Vec4f(0, 1, 0, 10),
        new Vec4f(0, -1, 0, 10), new Vec4f(0, 0, 1, 10), new Vec4f(0, 0, -1, 10)};

    static Stream<Arguments> tests() {
        return Stream.of(
            Arguments.of("SIMDAABBTest", (SphereTest) SIMDAABBTest::test),
            Arguments.of("api.util.simd.SIMDUtil", (SphereTest) SIMDUtil::test),
            Arguments.of("api.util.SIMDUtil", (SphereTest) com.lorsara.gpu_booster.api.util.SIMDUtil::test));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("tests")
    void sphereWhollyBehindAnyPlaneIsOutsideElseInside(String name, SphereTest t) {
        assertTrue(t.test(CUBE, 0, 0, 0, 1), "centre");
        for (int p = 0; p < 6; p++) {
            Vec4f n = CUBE[p];
            // Centre d from plane p along its normal: -1.5 is wholly behind, -1 touches, -0.5 straddles.
            for (float d : new float[]{-1.5f, -1, -0.5f}) {
                float s = d - 10;
                assertEquals(d >= -1, t.test(CUBE, n.x() * s, n.y() * s, n.z() * s, 1), "plane " + p + " at " + d);
            }
        }
    }
}
