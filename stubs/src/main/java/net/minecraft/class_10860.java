// Stand-in for Minecraft's GL command encoder (class_10860, GlCommandEncoder): the pass setup that applies pipeline state, program, uniforms, samplers and scissor.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.opengl.GlTextureView;
import com.mojang.blaze3d.opengl.Uniform;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;

/**
 * Only the pass setup of Minecraft's GlCommandEncoder is kept; its render-pass creation, clearing,
 * buffer-writing and texture-copying methods are absent here.
 */
public class class_10860 {

    @Nullable
    private RenderPipeline field_57847;
    @Nullable
    private class_5944 field_57849;

    public boolean method_68351(class_10866 pass, Collection<String> skippedUniforms) {
        if (class_10866.field_57867) {
            if (pass.field_57868 == null) {
                throw new IllegalStateException("Can't draw without a render pipeline");
            }
            if (pass.field_57868.comp_3802() == class_5944.field_57864) {
                throw new IllegalStateException("Pipeline contains invalid shader program");
            }
        } else if (pass.field_57868 == null || pass.field_57868.comp_3802() == class_5944.field_57864) {
            return false;
        }
        applyPipelineState(pass.field_57868.comp_3801());
        class_5944 program = pass.field_57868.comp_3802();
        boolean programChanged = field_57849 != program;
        if (programChanged) {
            GlStateManager._glUseProgram(program.method_1270());
            field_57849 = program;
        }
        for (Map.Entry<String, Uniform> entry : program.getUniforms().entrySet()) {
            String name = entry.getKey();
            if (skippedUniforms != null && skippedUniforms.contains(name)) {
                continue;
            }
            boolean dirty = pass.field_57875.contains(name);
            GpuBufferSlice slice = pass.field_57873.get(name);
            if (entry.getValue() instanceof Uniform.Ubo ubo) {
                if (dirty && slice != null) {
                    GL30.glBindBufferRange(GL31.GL_UNIFORM_BUFFER, ubo.blockBinding(), ((class_10859) slice.buffer()).field_57842, slice.offset(), slice.length());
                }
            } else if (entry.getValue() instanceof Uniform.Utb utb) {
                if (programChanged || dirty) {
                    GlStateManager._glUniform1i(utb.location(), utb.samplerIndex());
                }
                GlStateManager._activeTexture(GL13.GL_TEXTURE0 + utb.samplerIndex());
                GL11.glBindTexture(GL31.GL_TEXTURE_BUFFER, utb.texture());
                if (dirty && slice != null) {
                    GL31.glTexBuffer(GL31.GL_TEXTURE_BUFFER, GlConst.toGlInternalId(utb.format()), ((class_10859) slice.buffer()).field_57842);
                }
            } else if (entry.getValue() instanceof Uniform.Sampler sampler) {
                class_10866.class_12133 bound = pass.field_57874.get(name);
                if (bound == null) {
                    continue;
                }
                if (programChanged || dirty) {
                    GlStateManager._glUniform1i(sampler.location(), sampler.samplerIndex());
                }
                GlStateManager._activeTexture(GL13.GL_TEXTURE0 + sampler.samplerIndex());
                GlTextureView view = bound.comp_4995();
                int target;
                if ((view.method_71638().usage() & 16) != 0) {
                    target = GL13.GL_TEXTURE_CUBE_MAP;
                    GL11.glBindTexture(target, view.method_71638().method_68427());
                } else {
                    target = GL11.GL_TEXTURE_2D;
                    GlStateManager._bindTexture(view.method_71638().method_68427());
                }
                GL33.glBindSampler(sampler.samplerIndex(), bound.comp_4996().method_75285());
                GlStateManager._texParameter(target, GL13.GL_TEXTURE_BASE_LEVEL, view.baseMipLevel());
                GlStateManager._texParameter(target, GL13.GL_TEXTURE_MAX_LEVEL, view.baseMipLevel() + view.mipLevels() - 1);
            }
        }
        pass.field_57875.clear();
        if (pass.method_70808()) {
            GlStateManager._enableScissorTest();
            GlStateManager._scissorBox(pass.method_70809(), pass.method_70810(), pass.method_70811(), pass.method_70812());
        } else {
            GlStateManager._disableScissorTest();
        }
        return true;
    }

    private void applyPipelineState(RenderPipeline pipeline) {
        if (field_57847 == pipeline) {
            return;
        }
        field_57847 = pipeline;
        if (pipeline.getDepthTestFunction() != DepthTestFunction.NO_DEPTH_TEST) {
            GlStateManager._enableDepthTest();
            GlStateManager._depthFunc(GlConst.toGl(pipeline.getDepthTestFunction()));
        } else {
            GlStateManager._disableDepthTest();
        }
        if (pipeline.isCull()) {
            GlStateManager._enableCull();
        } else {
            GlStateManager._disableCull();
        }
        if (pipeline.getBlendFunction().isPresent()) {
            BlendFunction blend = pipeline.getBlendFunction().get();
            GlStateManager._enableBlend();
            GlStateManager._blendFuncSeparate(GlConst.toGl(blend.sourceColor()), GlConst.toGl(blend.destColor()), GlConst.toGl(blend.sourceAlpha()), GlConst.toGl(blend.destAlpha()));
        } else {
            GlStateManager._disableBlend();
        }
        GlStateManager._polygonMode(GL11.GL_FRONT_AND_BACK, GlConst.toGl(pipeline.getPolygonMode()));
        GlStateManager._depthMask(pipeline.isWriteDepth());
        GlStateManager._colorMask(pipeline.isWriteColor(), pipeline.isWriteColor(), pipeline.isWriteColor(), pipeline.isWriteAlpha());
        if (pipeline.getDepthBiasConstant() != 0.0F || pipeline.getDepthBiasScaleFactor() != 0.0F) {
            GlStateManager._polygonOffset(pipeline.getDepthBiasScaleFactor(), pipeline.getDepthBiasConstant());
            GlStateManager._enablePolygonOffset();
        } else {
            GlStateManager._disablePolygonOffset();
        }
        switch (pipeline.getColorLogic()) {
            case NONE -> GlStateManager._disableColorLogicOp();
            case OR_REVERSE -> {
                GlStateManager._enableColorLogicOp();
                GlStateManager._logicOp(GL11.GL_OR_REVERSE);
            }
        }
    }
}
