/*
 * Binding kinds for cached uniform commands: a uniform buffer range, a texture buffer, or a
 * texture with a sampler.
 */
package com.lorsara.gpu_booster.api.util.opengl;

public enum UniformType {
    UBO,
    UTB,
    SAMPLER
}
