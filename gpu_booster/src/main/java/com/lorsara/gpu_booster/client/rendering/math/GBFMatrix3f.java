package com.lorsara.gpu_booster.client.rendering.math;

import org.joml.Matrix3f;
import org.joml.Matrix3fc;

/**
 * A JOML matrix whose products use fused multiply-add. Results match JOML's within float rounding.
 */
public class GBFMatrix3f extends Matrix3f {

    public GBFMatrix3f(Matrix3fc mat) {
        super(mat);
    }

    @Override
    public Matrix3f mul(Matrix3fc right) {
        return mul(right, this);
    }

    /**
     * Every element is computed before dest is written, so dest may be this or right.
     */
    @Override
    public Matrix3f mul(Matrix3fc r, Matrix3f dest) {
        return dest.set(
                Math.fma(m00(), r.m00(), Math.fma(m10(), r.m01(), m20() * r.m02())),
                Math.fma(m01(), r.m00(), Math.fma(m11(), r.m01(), m21() * r.m02())),
                Math.fma(m02(), r.m00(), Math.fma(m12(), r.m01(), m22() * r.m02())),
                Math.fma(m00(), r.m10(), Math.fma(m10(), r.m11(), m20() * r.m12())),
                Math.fma(m01(), r.m10(), Math.fma(m11(), r.m11(), m21() * r.m12())),
                Math.fma(m02(), r.m10(), Math.fma(m12(), r.m11(), m22() * r.m12())),
                Math.fma(m00(), r.m20(), Math.fma(m10(), r.m21(), m20() * r.m22())),
                Math.fma(m01(), r.m20(), Math.fma(m11(), r.m21(), m21() * r.m22())),
                Math.fma(m02(), r.m20(), Math.fma(m12(), r.m21(), m22() * r.m22())));
    }
}
