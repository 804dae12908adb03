/*
 * Runs at the head of class_10860's method_68351 to set up GL state for a class_10866 pass from
 * two per-instance caches: a RenderPipelineMask per RenderPipeline and a UniformCommand array per
 * class_5944 program, each built on first use and then kept. After checking the pass, it applies
 * the mask, switches the program if it differs, binds uniform buffers, texture buffers and
 * samplers, clears the pass's dirty-name set, and sets scissor state. Depth test, cull, blend and
 * scissor are compared against keys of the last values sent, held in fields, so unchanged state
 * sends no GL call.
 */
package com.lorsara.gpu_booster.client.mixin.internal;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.lorsara.gpu_booster.api.util.opengl.RenderPipelineMask;
import com.lorsara.gpu_booster.api.util.opengl.UniformCommand;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.class_10859;
import net.minecraft.class_10860;
import net.minecraft.class_10866;
import net.minecraft.class_10867;
import net.minecraft.class_10868;
import net.minecraft.class_5944;

import org.jspecify.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL12C;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10860.class)
public abstract class GlCommandEncoderMixin {

    /**
     * Entries are never removed. A pipeline is converted once, and later setups reuse the same
     * mask.
     */
    @Unique
    @SuppressWarnings("ConstantConditions")
    private final ConcurrentMap<RenderPipeline, RenderPipelineMask> masks = new ConcurrentHashMap<>(256);

    /**
     * Filled by UniformCommand.buildUniformActions the first time a program is used. The array
     * then serves every later pass with that program.
     */
    @Unique
    @SuppressWarnings("ConstantConditions")
    private final ConcurrentMap<class_5944, UniformCommand[]> uniformCache = new ConcurrentHashMap<>(256);

    @Shadow
    private @Nullable RenderPipeline field_57847;

    @Shadow
    private @Nullable class_5944 field_57849;

    /**
     * lastCull, lastBlend and lastDepthTest start at 0, which is also the key for cull off, no
     * depth test and no blend. A first pipeline in that state therefore triggers no call for those
     * settings.
     */
    @Unique
    private int lastCull;

    @Unique
    private int lastBlend;

    @Unique
    private int lastDepthTest;

    /**
     * Starts at 0, the key of a disabled scissor with a zero box. Such a pass at the start sends
     * no scissor call.
     */
    @Unique
    @SuppressWarnings("FieldCanBeLocal")
    private long lastScissors;

    @Inject(method = "method_68351", at = @At("HEAD"), cancellable = true)
    @SuppressWarnings("SameReturnValue")
    public void setupWithGB(class_10866 pass, Collection<String> skippedUniforms, CallbackInfoReturnable<Boolean> cir) {
        // field_57867 picks the handling of an invalid pass: with no pipeline, or with the
        // field_57864 program. When false, the setup returns false through cir and the original
        // does not run; when true, the same cases throw IllegalStateException.
        if (!class_10866.field_57867) {
            if (pass.field_57868 == null || pass.field_57868.comp_3802() == class_5944.field_57864) {
                cir.setReturnValue(false);
                return;
            }
        } else {
            if (pass.field_57868 == null) {
                throw new IllegalStateException("Can't draw without a render pipeline");
            }

            if (pass.field_57868.comp_3802() == class_5944.field_57864) {
                throw new IllegalStateException("Pipeline contains invalid shader program");
            }
        }

        class_5944 glProgram = pass.field_57868.comp_3802();
        // The mask cache is keyed by the RenderPipeline from comp_3801 of the pass's class_10867,
        // not by the class_10867 itself.
        RenderPipelineMask state = getPipelineState(pass.field_57868);

        applyMask(state);

        // Unit uniforms for texture buffers and samplers are set only when the program changes,
        // because uniform values belong to the program object and persist between uses of that
        // program.
        boolean programChanged = (this.field_57849 != glProgram);
        if (programChanged) {
            GlStateManager._glUseProgram(glProgram.method_1270());
            this.field_57849 = glProgram;
        }

        UniformCommand[] actions = uniformCache.computeIfAbsent(glProgram, UniformCommand::buildUniformActions);

        if (actions.length > 0) {
            // A null or empty skippedUniforms turns off the name lookup, so every command is
            // processed.
            boolean skipCheck = (skippedUniforms == null || skippedUniforms.isEmpty());

            for (UniformCommand act : actions) {
                if (!skipCheck && skippedUniforms.contains(act.name())) continue;

                // A name is dirty while it is in field_57875. Uniform buffer binding and texture
                // buffer attachment happen only for dirty names.
                boolean dirty = pass.field_57875.contains(act.name());

                switch (act.type()) {
                    // A missing slice leaves the earlier binding at uboIndex in place; the range
                    // passed is the slice's offset and length within its buffer.
                    case UBO -> {
                        if (!dirty) break;

                        GpuBufferSlice ubSlice = pass.field_57873.get(act.name());
                        if (ubSlice == null) break;

                        GL32.glBindBufferRange(GL31.GL_UNIFORM_BUFFER, act.uboIndex(), ((class_10859) ubSlice.buffer()).field_57842,
                                ubSlice.offset(), ubSlice.length());
                    }
                    // The unit's texture binding is made on every setup, with uboIndex used as the
                    // texture name. The buffer is attached only when dirty, with texInternalId as
                    // the internal format.
                    case UTB -> {
                        if (programChanged) {
                            GlStateManager._glUniform1i(act.location(), act.unit());
                        }
                        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + act.unit());
                        GL11C.glBindTexture(GL31.GL_TEXTURE_BUFFER, act.uboIndex());

                        if (dirty) {
                            GpuBufferSlice tbSlice = pass.field_57873.get(act.name());

                            if (tbSlice != null) {
                                GL31.glTexBuffer(GL31.GL_TEXTURE_BUFFER, act.texInternalId(),
                                        ((class_10859) tbSlice.buffer()).field_57842);
                            }
                        }
                    }
                    case SAMPLER -> {
                        // The unit uniform is set before the null check on view, so it follows a
                        // program switch even when this pass has no view for the name.
                        var view = pass.field_57874.get(act.name());

                        if (programChanged) {
                            GlStateManager._glUniform1i(act.location(), act.unit());
                        }

                        // A sampler without a view keeps its earlier texture and sampler bindings.
                        if (view == null) break;

                        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + act.unit());

                        class_10868 glTex = view.comp_4995().method_71638();

                        // usage bit 0x10 marks a cubemap texture
                        int texTarget = (glTex.usage() & 0x10) != 0 ? GL13.GL_TEXTURE_CUBE_MAP : GL11.GL_TEXTURE_2D;
                        if (texTarget == GL13.GL_TEXTURE_CUBE_MAP) {
                            GL11.glBindTexture(GL13.GL_TEXTURE_CUBE_MAP, glTex.method_68427());
                        } else {
                            GlStateManager._bindTexture(glTex.method_68427());
                        }

                        GL33C.glBindSampler(act.unit(), view.comp_4996().method_75285());
                        // Base and max level limit sampling to the view's mips. For example,
                        // baseMipLevel 2 with mipLevels 3 gives levels 2 through 4. These are set
                        // per texture target, so they stay on the texture after this pass.
                        GlStateManager._texParameter(texTarget, GL12C.GL_TEXTURE_BASE_LEVEL, view.comp_4995().baseMipLevel());
                        GlStateManager._texParameter(texTarget, GL12C.GL_TEXTURE_MAX_LEVEL, view.comp_4995().baseMipLevel() + view.comp_4995().mipLevels() - 1);
                    }
                }
            }
        }
        // Clearing the set here means a buffer that is not marked again before the next setup
        // keeps its current binding.
        pass.field_57875.clear();

        // The scissor key holds the enabled bit and the four box values. Scissor state is reapplied
        // only when the key changes.
        var scissors = scissorsBits(pass);

        if (lastScissors != scissors) {
            if (pass.method_70808()) {
                GlStateManager._enableScissorTest();
                GlStateManager._scissorBox(pass.method_70809(), pass.method_70810(), pass.method_70811(), pass.method_70812());
            } else {
                GlStateManager._disableScissorTest();
            }

            lastScissors = scissors;
        }
    }

    @Unique
    private RenderPipelineMask getPipelineState(class_10867 pipeline) {
        // The map key is the RenderPipeline, so distinct class_10867 values that share a pipeline
        // share one mask.
        RenderPipeline info = pipeline.comp_3801();

        return masks.computeIfAbsent(info, renderPipeline -> {
            RenderPipelineMask mask = new RenderPipelineMask();

            mask.setRenderPipelineRef(renderPipeline);
            // depthFuncGL is filled even with no depth test, but depthBits then returns 0, so the
            // function does not affect the key.
            mask.depthTestEnabled = renderPipeline.getDepthTestFunction() != DepthTestFunction.NO_DEPTH_TEST;
            mask.depthFuncGL = GlConst.toGl(renderPipeline.getDepthTestFunction());
            mask.cull = renderPipeline.isCull();

            // Without a blend function, the four factors stay 0 and hasBlend stays false, which
            // gives blendBits 0.
            BlendFunction blend = renderPipeline.getBlendFunction().orElse(null);
            if (blend != null) {
                mask.blendSrcColor = GlConst.toGl(blend.sourceColor());
                mask.blendDstColor = GlConst.toGl(blend.destColor());
                mask.blendSrcAlpha = GlConst.toGl(blend.sourceAlpha());
                mask.blendDstAlpha = GlConst.toGl(blend.destAlpha());
                mask.hasBlend = true;
            }

            mask.polygonModeGL = GlConst.toGl(renderPipeline.getPolygonMode());
            mask.depthMask = renderPipeline.isWriteDepth();

            // Red, green and blue all follow isWriteColor; only alpha has its own flag.
            mask.colorMaskR = renderPipeline.isWriteColor();
            mask.colorMaskG = renderPipeline.isWriteColor();
            mask.colorMaskB = renderPipeline.isWriteColor();
            mask.colorMaskA = renderPipeline.isWriteAlpha();

            mask.depthBiasConstant = renderPipeline.getDepthBiasConstant();
            mask.depthBiasScale = renderPipeline.getDepthBiasScaleFactor();

            mask.vertexFormatModeGL = GlConst.toGl(renderPipeline.getVertexFormatMode());
            mask.wantsDepthTexture = renderPipeline.wantsDepthTexture();
            mask.colorLogic = renderPipeline.getColorLogic();

            return mask;
        });
    }

    @Unique
    private void applyMask(RenderPipelineMask mask) {

        // After this step, field_57847 equals the mask's pipeline in every case; the condition
        // only skips writing the same reference again.
        if (field_57847 == null || field_57847 != mask.getRenderPipelineRef()) {
            field_57847 = mask.getRenderPipelineRef();
        }

        // needUpdate returns the new key, and the assignment stores it. For example, going from
        // GL_LEQUAL (0x203) to GL_LESS (0x201) changes the key and resends _depthFunc, while two
        // pipelines that both use 0x203 skip it.
        lastDepthTest = needUpdate(lastDepthTest, mask.depthBits(), () -> {
            if (mask.depthTestEnabled) {
                GlStateManager._enableDepthTest();
                GlStateManager._depthFunc(mask.depthFuncGL);
            } else {
                GlStateManager._disableDepthTest();
            }
        });

        lastCull = needUpdate(lastCull, mask.cullBits(), () -> {
            if (mask.cull) {
                GlStateManager._enableCull();
            } else {
                GlStateManager._disableCull();
            }
        });

        lastBlend = needUpdate(lastBlend, mask.blendBits(), () -> {
            if (mask.hasBlend) {
                GlStateManager._enableBlend();
                GlStateManager._blendFuncSeparate(mask.blendSrcColor, mask.blendDstColor, mask.blendSrcAlpha, mask.blendDstAlpha);
            } else {
                GlStateManager._disableBlend();
            }
        });

        // Polygon mode, depth mask and color mask have no key here and are sent on every setup.
        GlStateManager._polygonMode(GL11.GL_FRONT_AND_BACK, mask.polygonModeGL);

        GlStateManager._depthMask(mask.depthMask);

        GlStateManager._colorMask(mask.colorMaskR, mask.colorMaskG, mask.colorMaskB, mask.colorMaskA);

        // Bias counts as off only when both values are exactly 0. Otherwise, the scale goes to the
        // factor argument and the constant to the units argument.
        if (mask.depthBiasConstant == 0.0F && mask.depthBiasScale == 0.0F) {
            GlStateManager._disablePolygonOffset();
        } else {
            GlStateManager._polygonOffset(mask.depthBiasScale, mask.depthBiasConstant);
            GlStateManager._enablePolygonOffset();
        }

        // A LogicOp value other than NONE or OR_REVERSE matches no case and sends nothing.
        switch (mask.colorLogic) {
            case NONE -> GlStateManager._disableColorLogicOp();
            case OR_REVERSE -> {
                GlStateManager._enableColorLogicOp();
                GlStateManager._logicOp(GL11.GL_OR_REVERSE);
            }
        }
    }

    /**
     * Runs the action and returns value only when it differs from lastValue; otherwise it returns
     * lastValue unchanged. Callers assign the result, so each change runs the action once.
     */
    @Unique
    private int needUpdate(int lastValue, int value, Runnable runnable) {
        if (value != lastValue) {
            runnable.run();
            return value;
        }

        return lastValue;
    }

    /**
     * The enabled bit, then 15 bits for each box value, so boxes within 32767 pixels never share a
     * key.
     */
    @Unique
    private long scissorsBits(class_10866 pass) {
        // An enabled box (10, 20, 300, 200) gives 1 | 10<<1 | 20<<16 | 300<<31 | 200<<46. A value
        // of 32768 masks to 0 and gets the same key as 0.
        return (pass.method_70808() ? 1 : 0)
                | (pass.method_70809() & 0x7FFFL) << 1
                | (pass.method_70810() & 0x7FFFL) << 16
                | (pass.method_70811() & 0x7FFFL) << 31
                | (pass.method_70812() & 0x7FFFL) << 46;
    }
}
