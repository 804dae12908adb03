package com.lorsara.gpu_booster.api.util.opengl;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.LogicOp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenderPipelineMask {

    /**
     * The four blend factor enums, one byte each, used only as a change key. The GL factors (0, 1,
     * 0x300-0x308, 0x8001-0x8004) all differ modulo 255, so two sets of factors never share a key.
     * It stays 0 when the pipeline has no blend function.
     */
    public int blendBits() {
        return blendSrcColor % 255 | blendDstColor % 255 << 8 | blendSrcAlpha % 255 << 16 | blendDstAlpha % 255 << 24;
    }

    /**
     * Keys compared with the last applied value to skip redundant calls: 1 or 0 for cull; for
     * depth 0 without a depth test, otherwise the GL depth function, so a new function is re-sent.
     */
    public int cullBits() {
        return cull ? 1 : 0;
    }

    public int depthBits() {
        return depthTestEnabled ? depthFuncGL : 0;
    }

    public int blendSrcColor;
    public int blendDstColor;
    public int blendSrcAlpha;
    public int blendDstAlpha;
    public boolean hasBlend;

    public boolean colorMaskR;
    public boolean colorMaskG;
    public boolean colorMaskB;
    public boolean colorMaskA;

    public int polygonModeGL;

    public boolean depthTestEnabled;

    public int depthFuncGL;
    public boolean depthMask;

    /**
     * When both bias values are 0, polygon offset is disabled instead of set.
     */
    public float depthBiasConstant;
    public float depthBiasScale;

    public LogicOp colorLogic;
    public boolean cull;

    public int vertexFormatModeGL;
    public boolean wantsDepthTexture;

    /**
     * Transient, so Java serialization skips it. It stays null until setRenderPipelineRef is
     * called.
     */
    @Nullable
    private transient RenderPipeline renderPipelineRef = null;

    public void setRenderPipelineRef(@NotNull RenderPipeline renderPipelineRef) {
        this.renderPipelineRef = renderPipelineRef;
    }

    @Nullable
    public RenderPipeline getRenderPipelineRef() {
        return renderPipelineRef;
    }
}
