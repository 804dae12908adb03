// Stand-in for Minecraft's program uniform bindings (com.mojang.blaze3d.opengl.Uniform): block binding, texel buffer or sampler.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.TextureFormat;

public sealed interface Uniform {

    record Ubo(int blockBinding) implements Uniform {
    }

    record Utb(int location, int samplerIndex, TextureFormat format, int texture) implements Uniform {
    }

    record Sampler(int location, int samplerIndex) implements Uniform {
    }
}
