/*
 * Ties each framebuffer to GBGL.FRAMEBUFFER_CLEANER so its GL objects can be freed when it is no
 * longer reachable. The constructor registers this object together with a FramebufferCleaner built
 * from it. clean() forwards to that registration unless the renderer is Vulkan or all three ids
 * are -1, and it wraps any failure in a GraphicsException. destroy unbinds the texture and
 * framebuffer, and release frees whichever ids are set. toString and hashCode are built from the
 * same three ids.
 */
package com.lorsara.gpu_booster.core.mixin.framebuffer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.util.FramebufferCleaner;
import com.lorsara.gpu_booster.util.FramebufferFixer;
import com.lorsara.gpu_booster.util.gl.GBGL;
import com.lorsara.lib.api.client.utils.graphics.GraphicsException;

import java.lang.ref.Cleaner;

import net.minecraft.class_276;
import net.minecraft.class_3532;

import org.lwjgl.opengl.GL30;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A system for cleaning textures and framebuffers when they fall out of reach.
 */

@Mixin(value = class_276.class, priority = 900)
public abstract class LegacyFramebufferMixin implements FramebufferFixer, Cleaner.Cleanable {

    @Shadow
    protected int field_1475;
    @Shadow
    protected int field_1474;
    @Shadow
    public int field_1476;

    /**
     * Set once in the constructor; clean() calls it without a null check.
     */
    @Unique
    private Cleaner.Cleanable cleanable;

    @Inject(method = "<init>", at = @At("TAIL"))
    public void initWithCleanable(boolean useDepth, CallbackInfo ci) {
        this.cleanable = GBGL.FRAMEBUFFER_CLEANER.register(this, new FramebufferCleaner<>(this));
    }

    @Override
    public void clean() {
        try {
            // Example: ids -1, -1, -1 skip cleanup, while ids 5, -1, 7 run it.
            if (!GPUBooster.isVulkan() &&
                (this.field_1475 > -1 || 
                this.field_1474 > -1 || 
                this.field_1476 > -1)) {

                this.cleanable.clean();
            }
        } catch (Exception e) {
            throw new GraphicsException("Failed to finalize/clean vanilla framebuffer'" + this + "'", GraphicsException.In.GL, e);
        }
    }

    @Override
    public void destroy() {
        // Clears the texture and framebuffer bindings to 0 so nothing still points at objects
        // about to be freed.
        GlStateManager._bindTexture(0);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }
    
    @Override
	public void release() {
		// An id of -1 means that object was never made, for example a depth texture replaced by a
		// renderbuffer.
		if (this.field_1475 > -1)  TextureUtil.releaseTextureId(this.field_1475);
        if (this.field_1474 > -1)  TextureUtil.releaseTextureId(this.field_1474);
        if (this.field_1476 > -1) {

            // The framebuffer binding is cleared before the delete.
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
            GlStateManager._glDeleteFramebuffers(this.field_1476);
        }
	}
    
    @Override
    public String toString() {
        return "FrB(" + field_1475 + ", " + this.field_1474 + ", " + this.field_1476 + ")";
    }

    @Override
    public int hashCode() {
        // The three ids are summed before hashing, so ids 3, 4, 5 and 5, 4, 3 both pass 12 and
        // give the same hash.
        return class_3532.method_15354(this.field_1475 + this.field_1474 + this.field_1476);
    }
}
