/*
 * Takes over framebuffer setup, color filter changes and teardown for class_276 by injecting at
 * the head of each method and cancelling the original. Setup creates a framebuffer and an RGBA8
 * color texture. When field_1478 is set, it also creates a depth attachment, which is a
 * renderbuffer if canCreateRenderbuffer allows and a depth texture otherwise. Each GL step
 * branches on hasDSA(DSAMode.FBO): the DSA branch edits objects by id, and the other branch binds
 * them and edits the bound target. All three methods share the ids in the shadowed fields, with -1
 * marking an id already freed.
 */
package com.lorsara.gpu_booster.client.mixin.dsa;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.api.GBGL;
import com.lorsara.gpu_booster.api.controller.dsa.DSAController;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.config.DSAMode;

import net.minecraft.class_276;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.lwjgl.opengl.GL30.*;

@Mixin(class_276.class)
public abstract class FramebufferMixin {

    @Shadow public int field_1480;
    @Shadow public int field_1477;

    @Shadow public int field_1482;
    @Shadow public int field_1481;

    @Shadow public int field_1483;
    @Shadow public int field_1476;
    /**
     * Holds the color texture id from GBGL.make2DTexture. Deletion releases it and resets it to
     * -1.
     */
    @Shadow protected int field_1475;

    /**
     * Holds the depth attachment id, either a renderbuffer or a texture depending on
     * canCreateRenderbuffer. It is -1 once freed.
     */
    @Shadow protected int field_1474;

    @Shadow
    protected abstract void method_1232(int texFilter, boolean set);

    @Shadow
    public abstract void method_1239();

    @Shadow
    public abstract void method_1230(boolean getError);

    @Shadow
    public abstract void method_1242();

    @Shadow
    public abstract void method_1240();

    /**
     * Decides whether a depth attachment is created and attached during setup.
     */
    @Shadow @Final public boolean field_1478;

    //Fill fb with values
    @Inject(method = "method_1231(IIZ)V", at = @At("HEAD"), cancellable = true)
    public void initNamed(int width, int height, boolean getError, CallbackInfo ci) {
        // Replaces method_1231 entirely, because ci.cancel() at the end skips the original body,
        // so every allocation and attachment has to happen here.
        RenderSystem.assertOnRenderThreadOrInit();
        int maxSize = RenderSystem.maxSupportedTextureSize();
        // Both dimensions must lie in 1..maxSize. For example, with maxSize 8192, 1920x0 throws
        // while 1920x1080 continues.
        if (width <= 0 || width > maxSize || height <= 0 || height > maxSize) {
            throw new IllegalArgumentException("Window " + width + "x" + height + " size out of bounds (max. size: " + maxSize + ")");
        } else {
            // Both pairs get the same size. The texture storage calls below read field_1482 and
            // field_1481.
            this.field_1480 = width;
            this.field_1477 = height;
            this.field_1482 = width;
            this.field_1481 = height;

            //Create FBO
            this.field_1476 = GBGL.makeFBO();

            //Create color texture
            this.field_1475 = GBGL.make2DTexture();

            //Create depth buffer (optimized if possible)
            if (this.field_1478) {
                // In the DSA branch the renderbuffer is allocated by id. In the other branch it
                // must be bound first, because storageRBO takes no id.
                if (GPUBooster.CONFIG.canCreateRenderbuffer()) {
                    //DSA
                    if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                        this.field_1474 = GBGL.createRBO();
                        GBGL.storageNamedRBO(this.field_1474, width, height);
                    } else {
                        //Minecraft mode
                        this.field_1474 = GBGL.genRBO();
                        GBGL.bindRBO(this.field_1474);
                        GBGL.storageRBO(width, height);
                    }
                } else {
                    //Fallback to vanilla depth texture
                    this.field_1474 = GBGL.make2DTexture();
                    //DSA
                    if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                        // Sets nearest filtering, no compare mode and edge clamping. It then gives
                        // the texture immutable storage with one level at GL_DEPTH_COMPONENT24,
                        // sized to the framebuffer.
                        DSAController.DSA.textureParameter(this.field_1474, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
                        DSAController.DSA.textureParameter(this.field_1474, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
                        DSAController.DSA.textureParameter(this.field_1474, GL_TEXTURE_COMPARE_MODE, GL_NONE);
                        DSAController.DSA.textureParameter(this.field_1474, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                        DSAController.DSA.textureParameter(this.field_1474, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                        DSAController.DSA.textureStorage(this.field_1474, 1, GL_DEPTH_COMPONENT24, this.field_1482, this.field_1481);
                    } else {
                        //MC mode
                        GlStateManager._bindTexture(this.field_1474);
                        // These calls target GL_TEXTURE_2D, so they act on the texture bound just
                        // above. texImage2D with null data allocates the texture without uploading
                        // anything.
                        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
                        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
                        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_COMPARE_MODE, GL_NONE);
                        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                        GlStateManager._texImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT24, this.field_1482, this.field_1481, 0, GL_DEPTH_COMPONENT, GL_FLOAT, null);
                    }
                }
            }

            // Goes through setTexFil below. Passing true forces the filter onto the new color
            // texture even when field_1483 already equals GL_NEAREST, so the texture id must exist
            // before this call.
            this.method_1232(GL_NEAREST, true);

            // The DSA branch gives the color texture one immutable RGBA8 level and attaches it by
            // framebuffer id. The other branch binds the texture, then the framebuffer, before
            // each call that acts on the bound object.
            if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                DSAController.DSA.textureParameter(this.field_1475, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                DSAController.DSA.textureParameter(this.field_1475, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                DSAController.DSA.textureStorage(this.field_1475, 1, GL_RGBA8, this.field_1482, this.field_1481);
                DSAController.DSA.namedFramebufferTexture(this.field_1476, GL_COLOR_ATTACHMENT0, this.field_1475, 0);
            } else {
                GlStateManager._bindTexture(this.field_1475);
                GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                GlStateManager._texImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, this.field_1482, this.field_1481, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
                GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, this.field_1476);
                GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, this.field_1475, 0);
            }

            //Attach depth buffer
            if (this.field_1478) {
                //RBO
                if (GPUBooster.CONFIG.canCreateRenderbuffer()) {
                    //DSA
                    if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                        // Attaches the renderbuffer by framebuffer id, with no binding needed.
                        GBGL.framebufferNamedRBO(this.field_1476, this.field_1474);
                        //MC mode
                    } else {
                        // framebufferRBO takes no framebuffer id, so the framebuffer is bound
                        // first.
                        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, this.field_1476);
                        GBGL.framebufferRBO(this.field_1474);
                    }
                    //COMPAT DEPTH BUFFER
                } else {
                    //DSA
                    if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                        DSAController.DSA.namedFramebufferTexture(this.field_1476, GL_DEPTH_ATTACHMENT, this.field_1474, 0);
                        //MC mode
                    } else {
                        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, this.field_1476);
                        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, this.field_1474, 0);
                    }
                }
            }

            // These run after all attachments exist. method_1242 is called only in the bind-based
            // mode, where this method left the framebuffer bound.
            this.method_1239();
            this.method_1230(getError);
            if (!GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                this.method_1242();
            }
            // Skips the original method_1231.
            ci.cancel();
        }
    }

    //Sets the color texture filter, without binding it when DSA is enabled
    @Inject(method = "method_1232(IZ)V", at = @At("HEAD"), cancellable = true)
    public void setTexFil(int texFilter, boolean force, CallbackInfo ci) {
        // Changes only when forced or when the filter differs. For example, if field_1483 is
        // GL_LINEAR and a GL_LINEAR call arrives without force, no GL call is made. The original
        // method is cancelled either way.
        RenderSystem.assertOnRenderThreadOrInit();
        if ((force || texFilter != this.field_1483)) {
            this.field_1483 = texFilter;
            //DSA
            if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                DSAController.DSA.textureParameter(this.field_1475, GL_TEXTURE_MIN_FILTER, texFilter);
                DSAController.DSA.textureParameter(this.field_1475, GL_TEXTURE_MAG_FILTER, texFilter);
                //MC mode
            } else {
                // Binds the color texture to set both filters, then binds 0, leaving no texture
                // bound.
                GlStateManager._bindTexture(this.field_1475);
                GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, texFilter);
                GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, texFilter);
                GlStateManager._bindTexture(0);
            }
        }
        ci.cancel();
    }

    //FB delete
    @Inject(method = "method_1238()V", at = @At("HEAD"), cancellable = true)
    public void deleteRBON(CallbackInfo ci) {
        // Replaces method_1238. In the bind-based mode, method_1242 and method_1240 run before any
        // id is freed.
        RenderSystem.assertOnRenderThreadOrInit();

        if (!GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
            this.method_1242();
            this.method_1240();
        }

        // Each id is freed only while it is above -1 and is then reset to -1, so repeating this
        // call frees nothing twice.
        if (this.field_1474 > -1) {
            // Uses the same canCreateRenderbuffer test that chose how the depth id was created,
            // and frees it as a renderbuffer or as a texture to match.
            if (GPUBooster.CONFIG.canCreateRenderbuffer()) {
                GBGL.deleteRBO(this.field_1474);
            } else {
                TextureUtil.releaseTextureId(this.field_1474);
            }

            this.field_1474 = -1;
        }

        if (this.field_1475 > -1) {
            TextureUtil.releaseTextureId(this.field_1475);
            this.field_1475 = -1;
        }

        if (this.field_1476 > -1) {
            // In the bind-based mode the framebuffer is unbound before it is deleted.
            if (!GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
                GBGL.unbindFramebuffer();
            }

            GlStateManager._glDeleteFramebuffers(this.field_1476);
            this.field_1476 = -1;
        }

        // Skips the original method_1238.
        ci.cancel();
    }
}
