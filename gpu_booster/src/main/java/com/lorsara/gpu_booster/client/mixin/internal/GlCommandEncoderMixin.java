/*
 * Replaces the command encoder's pipeline setup with a path that caches GL state per pipeline and
 * uniform commands per shader program, then skips GL calls whose state matches what was last sent.
 * setupWithGB checks the pass and applies the pipeline's mask through applyMask. It switches
 * program only on a change, binds uniform buffers, texture buffers and samplers, and updates the
 * scissor test only when its packed key differs. The unique last* fields are shared by every pass
 * on this encoder and reflect only calls made here. The original method still runs when command
 * caching is off or Iris is loaded.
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
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.integrations.GPUBoosterIntegrations;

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
import org.lwjgl.opengl.GL12;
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
     * Each mask is built once by getPipelineState and reused for every later pass that uses the
     * same pipeline.
     */
    @Unique
    private final ConcurrentMap<RenderPipeline, RenderPipelineMask> masks = new ConcurrentHashMap<>(256);

    /**
     * Commands are built on first use of a program with UniformCommand.buildUniformActions and are
     * not rebuilt by this class.
     */
    @Unique
    private final ConcurrentMap<class_5944, UniformCommand[]> uniformCache = new ConcurrentHashMap<>(256);

    @Shadow private @Nullable RenderPipeline field_57847;

    @Shadow private @Nullable class_5944 field_57849;

    /**
     * These start at zero, so a mask whose packed bits are also zero matches the start value and
     * issues no GL call on first use.
     */
    @Unique
    private int lastCull;
    @Unique
    private int lastBlend;
    @Unique
    private int lastDepthTest;
    @Unique
    private long lastScissors;
    
    @Inject(at = @At("HEAD"), cancellable = true, method = "method_68351")
    public void setupWithGB(class_10866 pass, Collection<String> skippedUniforms, CallbackInfoReturnable<Boolean> cir) {

        // Returning without setting a value lets the original method run unchanged.
        if(!GPUBooster.CONFIG.commandCaching.get() || GPUBoosterIntegrations.IRIS.isLoaded()) return;

        // With field_57867 off, a missing pipeline or the field_57864 program makes setup return
        // false; with it on, the same cases throw.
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
        RenderPipelineMask state = getPipelineState(pass.field_57868);
        applyMask(state);
        
        // The program is compared by reference, so glUseProgram is issued only on a switch.
        // programChanged also gates the unit uniform writes below, since uniform values persist
        // inside a program.
        boolean programChanged = this.field_57849 != glProgram;
        if(programChanged) {
        
            GlStateManager._glUseProgram(glProgram.method_1270());
            this.field_57849 = glProgram;
        }

        UniformCommand[] actions = uniformCache.computeIfAbsent(glProgram, UniformCommand::buildUniformActions);

        if (actions.length > 0) {
            // A null or empty skip list avoids the per-name lookup; otherwise any command whose
            // name is listed is passed over.
            boolean skipCheck = skippedUniforms == null || skippedUniforms.isEmpty();

            for (UniformCommand act : actions) {
                if (skipCheck || !skippedUniforms.contains(act.name())) {
                    // field_57875 holds the names marked as changed; buffer storage is only
                    // rebound for those, and the set is cleared after the loop.
                    boolean dirty = pass.field_57875.contains(act.name());
                    switch (act.type()) {
                        case UBO -> {
                            if (dirty) {
                                GpuBufferSlice ubSlice = pass.field_57873.get(act.name());
                                if (ubSlice != null) {
                                    // Binds the slice's byte range of its buffer to the binding
                                    // point stored in uboIndex.
                                    GL32.glBindBufferRange(GL31.GL_UNIFORM_BUFFER, act.uboIndex(), ((class_10859) ubSlice.buffer()).field_57842, ubSlice.offset(), ubSlice.length());
                                }
                            }
                        }
                        case UTB -> {
                            if(programChanged) GlStateManager._glUniform1i(act.location(), act.unit());

                            // The unit is activated and the texture whose id is in uboIndex is
                            // bound on every call, but buffer storage is attached only when the
                            // name is dirty.
                            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + act.unit());
                            GL11C.glBindTexture(GL31.GL_TEXTURE_BUFFER, act.uboIndex());
                            if (dirty) {
                                GpuBufferSlice tbSlice = pass.field_57873.get(act.name());
                                if (tbSlice != null) {
                                    GL31.glTexBuffer(GL31.GL_TEXTURE_BUFFER, act.texInternalId(), ((class_10859) tbSlice.buffer()).field_57842);
                                }
                            }
                        }
                        case SAMPLER -> {
                            class_10866.class_12133 tvs = pass.field_57874.get(act.name());
                            if(programChanged) GlStateManager._glUniform1i(act.location(), act.unit());
                            // A sampler with no texture still gets its unit uniform written on a
                            // program switch. This break leaves only the switch, so the loop goes
                            // on to the next command.
                            if (tvs == null) break;

                            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + act.unit());
                            class_10868 glTex = tvs.comp_4995().method_71638();
                            // Usage bit 16 marks a cube map, which is bound through GL11 directly
                            // instead of GlStateManager.
                            int texTarget = (glTex.usage() & 16) != 0 ? GL13.GL_TEXTURE_CUBE_MAP : GL11.GL_TEXTURE_2D;
                            if (texTarget == GL13.GL_TEXTURE_CUBE_MAP) {
                                GL11.glBindTexture(GL13.GL_TEXTURE_CUBE_MAP, glTex.method_68427());
                            } else {
                                GlStateManager._bindTexture(glTex.method_68427());
                            }

                            GL33C.glBindSampler(act.unit(), tvs.comp_4996().method_75285());
                            GlStateManager._texParameter(texTarget, GL12.GL_TEXTURE_BASE_LEVEL, tvs.comp_4995().baseMipLevel());
                            // MAX_LEVEL is inclusive: a base level of 2 with 3 levels gives 2 + 3
                            // - 1 = 4.
                            GlStateManager._texParameter(texTarget, GL12.GL_TEXTURE_MAX_LEVEL, tvs.comp_4995().baseMipLevel() + tvs.comp_4995().mipLevels() - 1);
                        }
                    }
                }
            }
        }

        // Clearing marks every uniform clean, so the next pass rebinds only the ones changed
        // again.
        pass.field_57875.clear();
        long scissors = scissorsBits(pass);
        // A disabled scissor with a zero box packs to 0, equal to the start value, so the first
        // such pass sends no disable call.
        if (lastScissors != scissors) {

            if (pass.method_70808()) {
                GlStateManager._enableScissorTest();
                GlStateManager._scissorBox(pass.method_70809(), pass.method_70810(), pass.method_70811(), pass.method_70812());
            } else {
                GlStateManager._disableScissorTest();
            }
            lastScissors = scissors;
        }
        // Returning true reports that setup succeeded and cancels the original method.
        cir.setReturnValue(true);
    }

    @Unique
    private RenderPipelineMask getPipelineState(class_10867 pipeline) {

        // Masks are keyed by the RenderPipeline from comp_3801, not by the class_10867 passed in.
        return this.masks.computeIfAbsent(pipeline.comp_3801(),
        renderPipeline -> {
            RenderPipelineMask mask = new RenderPipelineMask();
            mask.setRenderPipelineRef(renderPipeline);
            mask.depthTestEnabled = renderPipeline.getDepthTestFunction() != DepthTestFunction.NO_DEPTH_TEST;
            mask.depthFuncGL = GlConst.toGl(renderPipeline.getDepthTestFunction());
            mask.cull = renderPipeline.isCull();
            // Determine if blend is enabled
            BlendFunction bf = renderPipeline.getBlendFunction().orElse(null);
            // Without a blend function, hasBlend and the blend factors are left unset.
            if (bf != null) {
                mask.blendSrcColor = GlConst.toGl(bf.sourceColor());
                mask.blendDstColor = GlConst.toGl(bf.destColor());
                mask.blendSrcAlpha = GlConst.toGl(bf.sourceAlpha());
                mask.blendDstAlpha = GlConst.toGl(bf.destAlpha());
                mask.hasBlend = true;
            }
            mask.polygonModeGL = GlConst.toGl(renderPipeline.getPolygonMode());
            // Depth mask is derived from writeDepth
            mask.depthMask = renderPipeline.isWriteDepth();
            // Color mask: single write-color flag mapped to RGB, alpha has its own flag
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
        // Track the currently applied pipeline
        if(field_57847 == null || field_57847 != mask.getRenderPipelineRef()) {
            this.field_57847 = mask.getRenderPipelineRef();
        }

        // needUpdate runs the lambda only when the packed bits differ from the last applied value,
        // and it returns the value to store back.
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

        // These states have no cache and are sent on every setup.
        GlStateManager._polygonMode(GL11.GL_FRONT_AND_BACK, mask.polygonModeGL);
        GlStateManager._depthMask(mask.depthMask);
        GlStateManager._colorMask(mask.colorMaskR, mask.colorMaskG, mask.colorMaskB, mask.colorMaskA);

        // The offset is disabled only when both bias values are exactly zero. Otherwise the scale
        // goes in as the factor and the constant as the units.
        if (mask.depthBiasConstant == 0.0F && mask.depthBiasScale == 0.0F) {
            GlStateManager._disablePolygonOffset();
        } else {
            GlStateManager._polygonOffset(mask.depthBiasScale, mask.depthBiasConstant);
            GlStateManager._enablePolygonOffset();
        }

        // Only NONE and OR_REVERSE are handled; any other value leaves the logic-op state as it
        // was.
        switch (mask.colorLogic) {
            case NONE -> GlStateManager._disableColorLogicOp();
            case OR_REVERSE -> {
                GlStateManager._enableColorLogicOp();
                GlStateManager._logicOp(GL11.GL_OR_REVERSE);
            }
        }
    }

    @Unique
    private int needUpdate(int lastValue, int value, Runnable runnable) {
        // With lastValue 5, a value of 5 returns 5 without running the update; a value of 6 runs
        // it and returns 6.
        if (value != lastValue) {
            runnable.run();
            return  value;
        }
        return lastValue;
    }

    /**
     * The enabled bit, then 15 bits for each box value, so boxes within 32767 pixels never share a
     * key.
     */
    @Unique
    private long scissorsBits(class_10866 pass) {
        // Following the _scissorBox call, x sits at bit 1, y at bit 16, width at bit 31 and height
        // at bit 46. For example, an enabled box at x 10, y 20 sets bit 0, then adds 10<<1 = 20
        // and 20<<16 = 1310720.
        return (pass.method_70808() ? 1 : 0) | (pass.method_70809() & 0x7FFFL) << 1 | (pass.method_70810() & 0x7FFFL) << 16 | (pass.method_70811() & 0x7FFFL) << 31 | (pass.method_70812() & 0x7FFFL) << 46;
    }
}
