// Stand-in for Minecraft's GL sampler object (GlSampler; method_75285 = its GL id): a real GL sampler.
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL33;

public class GlSampler {

    private final int id = GL33.glGenSamplers();

    public int method_75285() {
        return id;
    }
}
