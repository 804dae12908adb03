// Stand-in for Minecraft's render pipeline description (com.mojang.blaze3d.pipeline.RenderPipeline): fixed-function state of a draw.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.LogicOp;
import com.mojang.blaze3d.platform.PolygonMode;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's RenderPipeline, which is made through its builder and also holds a location,
 * shaders, vertex format, uniforms and samplers, this stub keeps only fixed-function state set
 * through a public constructor.
 */
public class RenderPipeline {

    private final DepthTestFunction depthTestFunction;
    private final boolean cull;
    private final Optional<BlendFunction> blendFunction;
    private final PolygonMode polygonMode;
    private final boolean writeDepth;
    private final boolean writeColor;
    private final boolean writeAlpha;
    private final float depthBiasScaleFactor;
    private final float depthBiasConstant;
    private final VertexFormat.Mode vertexFormatMode;
    private final boolean wantsDepthTexture;
    private final LogicOp colorLogic;

    public RenderPipeline(DepthTestFunction depthTestFunction, boolean cull, @Nullable BlendFunction blendFunction, PolygonMode polygonMode,
                          boolean writeDepth, boolean writeColor, boolean writeAlpha, float depthBiasScaleFactor, float depthBiasConstant,
                          VertexFormat.Mode vertexFormatMode, boolean wantsDepthTexture, LogicOp colorLogic) {
        this.depthTestFunction = depthTestFunction;
        this.cull = cull;
        this.blendFunction = Optional.ofNullable(blendFunction);
        this.polygonMode = polygonMode;
        this.writeDepth = writeDepth;
        this.writeColor = writeColor;
        this.writeAlpha = writeAlpha;
        this.depthBiasScaleFactor = depthBiasScaleFactor;
        this.depthBiasConstant = depthBiasConstant;
        this.vertexFormatMode = vertexFormatMode;
        this.wantsDepthTexture = wantsDepthTexture;
        this.colorLogic = colorLogic;
    }

    public DepthTestFunction getDepthTestFunction() {
        return depthTestFunction;
    }

    public boolean isCull() {
        return cull;
    }

    public Optional<BlendFunction> getBlendFunction() {
        return blendFunction;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }

    public boolean isWriteDepth() {
        return writeDepth;
    }

    public boolean isWriteColor() {
        return writeColor;
    }

    public boolean isWriteAlpha() {
        return writeAlpha;
    }

    public float getDepthBiasScaleFactor() {
        return depthBiasScaleFactor;
    }

    public float getDepthBiasConstant() {
        return depthBiasConstant;
    }

    public VertexFormat.Mode getVertexFormatMode() {
        return vertexFormatMode;
    }

    public boolean wantsDepthTexture() {
        return wantsDepthTexture;
    }

    public LogicOp getColorLogic() {
        return colorLogic;
    }

    /** A uniform the pipeline's shaders declare: a uniform block, or a texel buffer when a format is given. */
    public record UniformDescription(String name, @Nullable TextureFormat textureFormat) {
    }
}
