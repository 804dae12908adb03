/*
 * Tests a sphere at (cx, cy, cz) against six planes and returns false once the center's signed
 * distance x*cx + y*cy + z*cz + w to a plane is below -radius. The plane components go into four
 * arrays so a preferred-width vector loop can check several planes per step, and a scalar loop
 * takes the rest.
 */
package com.lorsara.gpu_booster.api.util;

import com.lorsara.lib.mtjava.math.vec.Vec4f;

import jdk.incubator.vector.FloatVector;
import jdk.incubator.vector.VectorMask;
import jdk.incubator.vector.VectorSpecies;

@SuppressWarnings("unused")
public class SIMDAABBTest {

    private static final VectorSpecies<Float> SPEC = FloatVector.SPECIES_PREFERRED;

    /**
     * Only planes[0..5] are read, so a shorter array throws ArrayIndexOutOfBoundsException.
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

        int i = 0;
        final int length = SPEC.length();

        // With 4 lanes, this loop covers planes 0-3 and the scalar loop covers 4-5. With 8 lanes,
        // 6 - length is negative, so this loop never runs and all six planes go to the scalar
        // loop.
        for (; i <= 6 - length; i += length) {
            FloatVector vx = FloatVector.fromArray(SPEC, px, i);
            FloatVector vy = FloatVector.fromArray(SPEC, py, i);
            FloatVector vz = FloatVector.fromArray(SPEC, pz, i);
            FloatVector vw = FloatVector.fromArray(SPEC, pw, i);

            FloatVector dist = vx.mul(cx).add(vy.mul(cy)).add(vz.mul(cz)).add(vw);
            VectorMask<Float> mask = dist.lt(-radius);

            if (mask.anyTrue()) return false;
        }

        for (; i < 6; i++) {
            float dist = px[i] * cx + py[i] * cy + pz[i] * cz + pw[i];
            if (dist < -radius) return false;
        }

        return true;
    }
}
