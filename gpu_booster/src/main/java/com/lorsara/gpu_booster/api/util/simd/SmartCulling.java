/*
 * Tests axis-aligned boxes against five planes in batches. add stores each box's corners in
 * per-axis float arrays; compute classifies the boxes using vector lanes plus a scalar tail and
 * puts the verdicts into an identity-keyed map, which hasResult and getResult read. The expected
 * order is clear, then add, then compute.
 */
package com.lorsara.gpu_booster.api.util.simd;

import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

import java.util.Arrays;

import jdk.incubator.vector.FloatVector;
import jdk.incubator.vector.VectorMask;
import jdk.incubator.vector.VectorOperators;

import net.minecraft.class_238;

public class SmartCulling {

    public static final SmartCulling MAIN = new SmartCulling();

    private float[] minX = new float[4096];
    private float[] minY = new float[4096];
    private float[] minZ = new float[4096];

    private float[] maxX = new float[4096];
    private float[] maxY = new float[4096];
    private float[] maxZ = new float[4096];

    private class_238[] boxReferences = new class_238[4096];
    private boolean[] results = new boolean[4096];

    /**
     * Keys compare by reference, so an equal but distinct box has no result, and an absent box
     * reads as false.
     */
    private final Reference2BooleanOpenHashMap<class_238> lookupMap = new Reference2BooleanOpenHashMap<>();
    private int count = 0;

    public SmartCulling() {
        lookupMap.defaultReturnValue(false);
    }

    public void clear() {
        this.count = 0;
        this.lookupMap.clear();
    }

    public void add(class_238 box) {
        ensureCapacity(count + 2);

        minX[count] = (float) box.field_1323;
        minY[count] = (float) box.field_1322;
        minZ[count] = (float) box.field_1321;

        maxX[count] = (float) box.field_1320;
        maxY[count] = (float) box.field_1325;
        maxZ[count] = (float) box.field_1324;

        boxReferences[count] = box;
        count++;
    }

    public void compute(float[] planeA, float[] planeB, float[] planeC, float[] planeD) {
        if(count == 0) return;

        int laneWidth = SIMDUtil.FSPEC.length();
        // loopBound gives the largest multiple of the lane width not above count, so each full
        // vector load stays within filled slots. For example, 8 lanes and 21 boxes give 16,
        // leaving 5 boxes for the scalar loop.
        int upperBound = SIMDUtil.FSPEC.loopBound(count);

        for(int i = 0; i < upperBound; i += laneWidth) {
            FloatVector vMinX = FloatVector.fromArray(SIMDUtil.FSPEC, minX, i);
            FloatVector vMinY = FloatVector.fromArray(SIMDUtil.FSPEC, minY, i);
            FloatVector vMinZ = FloatVector.fromArray(SIMDUtil.FSPEC, minZ, i);
            FloatVector vMaxX = FloatVector.fromArray(SIMDUtil.FSPEC, maxX, i);
            FloatVector vMaxY = FloatVector.fromArray(SIMDUtil.FSPEC, maxY, i);
            FloatVector vMaxZ = FloatVector.fromArray(SIMDUtil.FSPEC, maxZ, i);

            VectorMask<Float> aliveMask = SIMDUtil.FSPEC.maskAll(true);

            // Each plane array must hold at least five entries, and plane p is a*x + b*y + c*z +
            // d.
            for(int p = 0; p < 5; p++) {
                float a = planeA[p];
                float b = planeB[p];
                float c = planeC[p];
                float d = planeD[p];

                // Uses, on each axis, the corner farthest along the plane normal; if even that
                // corner lies behind the plane, so does the whole box. With a=1 and d=-10, a box
                // spanning x 5 to 12 picks 12, giving distance 2, so it is kept; with maxX 8 the
                // distance is -2, so it is culled.
                FloatVector vPx = (a > 0 ? vMaxX : vMinX);
                FloatVector vPy = (b > 0 ? vMaxY : vMinY);
                FloatVector vPz = (c > 0 ? vMaxZ : vMinZ);

                FloatVector dist = vPx.mul(a)
                        .add(vPy.mul(b))
                        .add(vPz.mul(c))
                        .add(d);

                aliveMask = aliveMask.and(dist.compare(VectorOperators.GE, 0.0f));

                // Once every lane has failed a plane, later planes cannot revive any box, so the
                // loop stops early.
                if(!aliveMask.anyTrue()) {
                    break;
                }
            }

            aliveMask.intoArray(results, i);
        }

        for(int i = upperBound; i < count; i++) {
            results[i] = testScalar(i, planeA, planeB, planeC, planeD);
        }

        for(int i = 0; i < count; i++) {
            lookupMap.put(boxReferences[i], results[i]);
        }
    }

    public boolean hasResult(class_238 box) {
        return lookupMap.containsKey(box);
    }

    public boolean getResult(class_238 box) {
        return lookupMap.getBoolean(box);
    }

    private boolean testScalar(int i, float[] planeA, float[] planeB, float[] planeC, float[] planeD) {
        for (int p = 0; p < 5; p++) {
            float px = (planeA[p] > 0 ? maxX[i] : minX[i]);
            float py = (planeB[p] > 0 ? maxY[i] : minY[i]);
            float pz = (planeC[p] > 0 ? maxZ[i] : minZ[i]);
            if (planeA[p] * px + planeB[p] * py + planeC[p] * pz + planeD[p] < 0) {
                return false;
            }
        }
        return true;
    }

    private void ensureCapacity(int req) {
        if(req > minX.length) {
            // Rounds req up to a multiple of the lane width with a bit mask, which works for
            // power-of-two widths, then takes the larger of that and double the length. Length
            // 4096, req 4098 and width 8 give max(8192, 4104) = 8192.
            int newCap = Math.max(minX.length * 2, (req + SIMDUtil.FSPEC.length() - 1) & ~(SIMDUtil.FSPEC.length() - 1));
            minX = Arrays.copyOf(minX, newCap);
            minY = Arrays.copyOf(minY, newCap);
            minZ = Arrays.copyOf(minZ, newCap);
            maxX = Arrays.copyOf(maxX, newCap);
            maxY = Arrays.copyOf(maxY, newCap);
            maxZ = Arrays.copyOf(maxZ, newCap);
            boxReferences = Arrays.copyOf(boxReferences, newCap);
            results = Arrays.copyOf(results, newCap);
        }
    }
}
