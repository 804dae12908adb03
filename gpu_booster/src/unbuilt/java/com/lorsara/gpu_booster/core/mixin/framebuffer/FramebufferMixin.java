/*
 * Replaces the framebuffer's depth setup and adds bindless texture handles for its color texture.
 * The constructor turns off the vanilla depth flag and keeps the requested one for itself. During
 * initFbo, a depth renderbuffer or depth texture is created right after the first texture id is
 * generated, then attached just before the first _glFramebufferTexture2D call. After setTexFilter,
 * initBindless is passed to GBGL.orRecord. Each drawInternal sets the sampler through the handle
 * or falls back to the texture id; gb$usedBindless carries that choice from addBindless to
 * releaseUnit. delete frees the renderbuffer and drops the handle.
 */
package com.lorsara.gpu_booster.core.mixin.framebuffer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.util.BindlessTextures;
import com.lorsara.gpu_booster.util.FramebufferConnector;
import com.lorsara.gpu_booster.util.gl.GBGL;

import net.minecraft.class_276;
import net.minecraft.class_5944;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>A mixin that applies the Bindless Textures to {@link class_276}.<p/>
 * 
 * @see BindlessTextures
 */

@Mixin(class_276.class)
public abstract class FramebufferMixin implements FramebufferConnector {

    @Mutable
    @Shadow
    @Final
    public boolean field_1478;

    @Shadow
    protected int field_1475;

    @Shadow
    protected int field_1474;

    /**
     * Holds -1 when no depth renderbuffer exists; deleteRBOBT and the legacy cleanup test it
     * against -1.
     */
    @Unique
    private int gb$depthRenderBuffer = -1;

    /**
     * 0L means no handle; makeBindlessNonResident acts only when it is nonzero.
     */
    @Unique
    private long gb$bindlessHandle = 0L;

    @Unique
    private boolean gb$useDepth = false;

    @Unique
    private boolean gb$bindlessResident = false;

    /**
     * Written by addBindless on every draw and read by releaseUnit at the tail of the same draw.
     */
    @Unique
    private boolean gb$usedBindless = false;

    // Vanilla depth setup is disabled; the requested flag is kept for this mixin's own depth handling.
    @Inject(method = "<init>", at = @At("TAIL"))
    private void blockReplace(boolean useDepth, CallbackInfo ci) {
        this.field_1478 = false;
        this.gb$useDepth = useDepth;
    }

    @Inject(method = "initFbo", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/TextureUtil;generateTextureId()I", ordinal = 0, shift = At.Shift.AFTER))
    public void initRBO(int width, int height, boolean getError, CallbackInfo ci) {

        if (this.gb$useDepth) {

            if (GPUBooster.CONFIG.canCreateRenderbuffer()) {
                // With a renderbuffer there is no depth texture, so the id is set to -1 and later
                // id checks skip it.
                this.field_1474 = -1;

                this.gb$depthRenderBuffer = GBGL.createRBO();

                // Bound first because storageRBO is given no renderbuffer name.
                GBGL.bindRBO(this.gb$depthRenderBuffer);

                GBGL.storageRBO(width, height);

            } else {
                // Fallback depth texture: nearest filtering, no depth comparison, edge clamping,
                // and float depth storage with null data, so it has no initial contents.
                this.field_1474 = TextureUtil.generateTextureId();

                GlStateManager._bindTexture(this.field_1474);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);
            }
        }
    }

    @Inject(method = "initFbo", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/GlStateManager;_glFramebufferTexture2D(IIIII)V", ordinal = 0))
    public void addToFBO(int width, int height, boolean getError, CallbackInfo ci) {
        if (this.gb$useDepth) {

            if (GPUBooster.CONFIG.canCreateRenderbuffer()) {
                // Uses the same config test as initRBO, so this attaches whichever object initRBO
                // created.
                GBGL.framebufferRBO(this.gb$depthRenderBuffer);
            } else {
                GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, this.field_1474, 0);
            }
        }
    }

    @Inject(method = "initFbo",
    at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gl/Framebuffer;setTexFilter(IZ)V", shift = At.Shift.AFTER))
    public void initBT(int width, int height, boolean getError, CallbackInfo ci) {
        GBGL.orRecord(this::initBindless);
    }

    @Redirect(method = "drawInternal",
    at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gl/ShaderProgram;addSampler(Ljava/lang/String;Ljava/lang/Object;)V"))
    public void addBindless(class_5944 instance, String name, Object sampler) {
        // Reset on every draw, so a skipped or failed bindless set falls back to the plain sampler
        // below.
        this.gb$usedBindless = false;
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        if (this.gb$bindlessResident && type != null) {
            try {
                // The handle is applied to the uniform named DiffuseSampler on the shader's
                // method_1270 result; handle's boolean result decides whether the fallback runs.
                this.gb$usedBindless = BindlessTextures.handle(type, instance.method_1270(), "DiffuseSampler", this.gb$bindlessHandle);
            } catch (Throwable t) {
                GPUBooster.LOGGER.debug("Bindless set failed: {}", t.toString());
                this.gb$usedBindless = false;
            }
        }

        if (!this.gb$usedBindless) {
            instance.method_34583("DiffuseSampler", this.field_1475);
        }
    }

    @Inject(method = "drawInternal", at = @At("TAIL"))
    public void releaseUnit(int width, int height, boolean disableBlend, CallbackInfo ci) {
        if (this.gb$usedBindless) {
            // Runs only when this draw used the handle.
            GBGL.zeroUnit();
        }
    }

    @Inject(method = "delete", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gl/Framebuffer;endWrite()V"))
    public void deleteRBOBT(CallbackInfo ci) {
        // With the texture depth path the id stays -1, so no renderbuffer delete is attempted.
        if (this.gb$depthRenderBuffer > -1) {
            GBGL.unbindRBO();
            GBGL.deleteRBO(this.gb$depthRenderBuffer);
            this.gb$depthRenderBuffer = -1;
        }

        this.makeBindlessNonResident();
    }

    @Override
    public void initBindless() {
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        // A color id of 0 or -1 gets no handle, and the state is reset as in the else branch.
        if (type != null && this.field_1475 > 0) {
            try {
                this.gb$bindlessHandle = BindlessTextures.getOrCreateBindless(type, this.field_1475);
                // Marked resident before bind; if bind throws, the catch clears both the handle
                // and the flag.
                this.gb$bindlessResident = true;
                BindlessTextures.bind(type, this.gb$bindlessHandle);
            } catch (Throwable t) {
                this.gb$bindlessHandle = 0L;
                this.gb$bindlessResident = false;
            }
        } else {
            this.gb$bindlessHandle = 0L;
            this.gb$bindlessResident = false;
        }
    }

    @Override
    public void makeBindlessNonResident() {
        if (this.gb$bindlessResident && this.gb$bindlessHandle != 0L) {
            try {

                BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();

                // unbind receives the color texture id, not the stored handle.
                if(type != null) BindlessTextures.unbind(type, this.field_1475);
            } catch (Throwable ignored) {
            } finally {
                // The finally block clears the state even when unbind throws or the type is now
                // null.
                this.gb$bindlessResident = false;
                this.gb$bindlessHandle = 0L;
            }
        }
    }

    @Override
    public int getDepthRBO() {
        // Read by WindowFramebufferMixin, which creates the window's renderbuffer through
        // setDepthRBO.
        return this.gb$depthRenderBuffer;
    }

    @Override
    public void setDepthRBO(int rbo) {
        this.gb$depthRenderBuffer = rbo;
    }
    
    @Override
    public boolean isBindlessResident() {
        return this.gb$bindlessResident;
    }
}
