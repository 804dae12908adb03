/*
 * Replaces the window framebuffer's init entirely, with the HEAD injection cancelled at the end.
 * It first drops any resident bindless handle, then takes the size from method_36804. It creates
 * the framebuffer either by name with DSA or by binding it, then calls initCommon. initCommon sets
 * up the color texture, attaches it, creates the depth renderbuffer or depth texture, and
 * recreates the bindless handle. After that the size is stored, the binding is cleared, and a GL
 * error aborts with the framebuffer status in the message. findSuitableSize skips its second
 * texture id when renderbuffers replace depth textures.
 */
package com.lorsara.gpu_booster.core.mixin.framebuffer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.core.config.DSAMode;
import com.lorsara.gpu_booster.util.FramebufferConnector;
import com.lorsara.gpu_booster.util.gl.GBGL;
import com.lorsara.lib.api.client.utils.graphics.GraphicsException;
import com.lorsara.lib.api.client.utils.graphics.gl.GLU;

import net.minecraft.class_276;
import net.minecraft.class_6364;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_6364.class)
public abstract class WindowFramebufferMixin extends class_276 {

    @Shadow
    protected abstract class_6364.class_6366 method_36804(int width, int height);

    /**
     * Needed only because class_276's constructor takes the depth flag.
     */
    public WindowFramebufferMixin(boolean useDepth) {
        super(useDepth);
    }

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    public void init(int w, int h, CallbackInfo ci) {
        FramebufferConnector connector = (FramebufferConnector) this;
        // The old handle refers to the textures being rebuilt, so it is released before init.
        if(connector.isBindlessResident()) connector.makeBindlessNonResident();

        // field_33733 is used as the width and field_33734 as the height everywhere below.
        class_6364.class_6366 size = method_36804(w, h);

        // With FBO DSA the framebuffer is created and attached by name. Otherwise it is bound and
        // the attach calls go through GL_FRAMEBUFFER.
        if (GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
            this.field_1476 = GBGL.createFBO();
            this.initCommon(connector, size.field_33733, size.field_33734, true);
        } else {
            this.field_1476 = GlStateManager.glGenFramebuffers();
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.field_1476);
            this.initCommon(connector, size.field_33733, size.field_33734, false);
        }

        // Clears the texture binding initCommon leaves behind.
        GlStateManager._bindTexture(0);
        // Both stored width/height pairs get the same chosen size.
        this.field_1480 = size.field_33733;
        this.field_1477 = size.field_33734;
        this.field_1482 = size.field_33733;
        this.field_1481 = size.field_33734;
        // Only the non-DSA path bound the framebuffer, so only it unbinds.
        if (!GPUBooster.CONFIG.hasDSA(DSAMode.FBO)) {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        }

        int status = GBGL.checkNamedFramebuffer(this.field_1476);
        // The status is read before the error check so it can be put in the exception message.
        if (GLU.checkErrors(false)) {
            throw new GraphicsException("Crashed with '" + status + "'", GraphicsException.In.GL);
        }

        // Cancelling skips the vanilla init body, which would otherwise rebuild the framebuffer.
        ci.cancel();
    }

    @Redirect(method = "findSuitableSize", 
    at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/TextureUtil;generateTextureId()I", ordinal = 1))
    public int generateOrSkip() {
        // Returning -1 for the depth texture id keeps the legacy release and clean checks from
        // treating it as a real texture.
        return GPUBooster.CONFIG.canCreateRenderbuffer() ? -1 : TextureUtil.generateTextureId();
    }

    @Unique
    private void initCommon(FramebufferConnector connector, int width, int height, boolean named) {
        // Color texture: nearest filtering and edge clamping, set while it is bound.
        GlStateManager._bindTexture(this.field_1475);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

        // Read before the attachments but used only at the end to decide whether to create a
        // handle.
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();

        if (named) {
            GBGL.namedFramebufferTexture(this.field_1476, GL30.GL_COLOR_ATTACHMENT0, this.field_1475);
        } else {
            GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, this.field_1475, 0);
        }

        if (GPUBooster.CONFIG.canCreateRenderbuffer()) {

            // Stored through the connector so FramebufferMixin's delete path frees this
            // renderbuffer.
            connector.setDepthRBO(GBGL.createRBO());

            if (named) {

                GBGL.storageNamedRBO(connector.getDepthRBO(), width, height);
                GBGL.framebufferNamedRBO(this.field_1476, connector.getDepthRBO());
            } else {

                // Bound because storageRBO and framebufferRBO take no renderbuffer name here.
                GBGL.bindRBO(connector.getDepthRBO());

                GBGL.storageRBO(width, height);

                GBGL.framebufferRBO(connector.getDepthRBO());
            }
        } else {
            // The depth texture gets its comparison turned off and the same filtering and clamping
            // as the color texture.
            GlStateManager._bindTexture(this.field_1474);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

            if (named) {
                GBGL.namedFramebufferTexture(this.field_1476, GL30.GL_DEPTH_ATTACHMENT, this.field_1474);
            } else {
                GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, this.field_1474, 0);
            }
        }

        // Runs last, after the color texture is configured and attached, so the handle is created
        // from a ready texture.
        if (type != null) connector.initBindless();
    }
}
