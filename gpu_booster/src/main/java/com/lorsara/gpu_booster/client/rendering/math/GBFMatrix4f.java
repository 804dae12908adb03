package com.lorsara.gpu_booster.client.rendering.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * A JOML matrix whose products use fused multiply-add. Results match JOML's within float rounding.
 */
public class GBFMatrix4f extends Matrix4f {

    public GBFMatrix4f(Matrix4fc mat) {
        super(mat);
    }

    @Override
    public Matrix4f mul(Matrix4fc right) {
        return mul(right, this);
    }

    /**
     * Every element is computed before dest is written, so dest may be this or right.
     */
    @Override
    public Matrix4f mul(Matrix4fc r, Matrix4f dest) {
        return dest.set(
                Math.fma(m00(), r.m00(), Math.fma(m10(), r.m01(), Math.fma(m20(), r.m02(), m30() * r.m03()))),
                Math.fma(m01(), r.m00(), Math.fma(m11(), r.m01(), Math.fma(m21(), r.m02(), m31() * r.m03()))),
                Math.fma(m02(), r.m00(), Math.fma(m12(), r.m01(), Math.fma(m22(), r.m02(), m32() * r.m03()))),
                Math.fma(m03(), r.m00(), Math.fma(m13(), r.m01(), Math.fma(m23(), r.m02(), m33() * r.m03()))),
                Math.fma(m00(), r.m10(), Math.fma(m10(), r.m11(), Math.fma(m20(), r.m12(), m30() * r.m13()))),
                Math.fma(m01(), r.m10(), Math.fma(m11(), r.m11(), Math.fma(m21(), r.m12(), m31() * r.m13()))),
                Math.fma(m02(), r.m10(), Math.fma(m12(), r.m11(), Math.fma(m22(), r.m12(), m32() * r.m13()))),
                Math.fma(m03(), r.m10(), Math.fma(m13(), r.m11(), Math.fma(m23(), r.m12(), m33() * r.m13()))),
                Math.fma(m00(), r.m20(), Math.fma(m10(), r.m21(), Math.fma(m20(), r.m22(), m30() * r.m23()))),
                Math.fma(m01(), r.m20(), Math.fma(m11(), r.m21(), Math.fma(m21(), r.m22(), m31() * r.m23()))),
                Math.fma(m02(), r.m20(), Math.fma(m12(), r.m21(), Math.fma(m22(), r.m22(), m32() * r.m23()))),
                Math.fma(m03(), r.m20(), Math.fma(m13(), r.m21(), Math.fma(m23(), r.m22(), m33() * r.m23()))),
                Math.fma(m00(), r.m30(), Math.fma(m10(), r.m31(), Math.fma(m20(), r.m32(), m30() * r.m33()))),
                Math.fma(m01(), r.m30(), Math.fma(m11(), r.m31(), Math.fma(m21(), r.m32(), m31() * r.m33()))),
                Math.fma(m02(), r.m30(), Math.fma(m12(), r.m31(), Math.fma(m22(), r.m32(), m32() * r.m33()))),
                Math.fma(m03(), r.m30(), Math.fma(m13(), r.m31(), Math.fma(m23(), r.m32(), m33() * r.m33()))));
    }
}
