// Stand-in for Minecraft's GL texture view (GlTextureView; method_71638 = its texture): a texture and a mip range.
package com.mojang.blaze3d.opengl;

import net.minecraft.class_10868;

public class GlTextureView {

    private final class_10868 texture;
    private final int baseMipLevel;
    private final int mipLevels;

    public GlTextureView(class_10868 texture, int baseMipLevel, int mipLevels) {
        this.texture = texture;
        this.baseMipLevel = baseMipLevel;
        this.mipLevels = mipLevels;
    }

    public class_10868 method_71638() {
        return texture;
    }

    public int baseMipLevel() {
        return baseMipLevel;
    }

    public int mipLevels() {
        return mipLevels;
    }
}
