package com.lorsara.gpu_booster.client.mixin.rendering;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.lorsara.gpu_booster.client.GPUBooster;

import org.lwjgl.opengl.GL11;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GlStateManager.class)
public abstract class GlStateManagerMixin {

    /**
     * Returning GL_NO_ERROR cancels the call, so glGetError is never queried and callers always see no error
     * while the option is on.
     */
    @Inject(method = "_getError", at = @At("HEAD"), cancellable = true)
    private static void noErr(CallbackInfoReturnable<Integer> cir) {
        if(GPUBooster.CONFIG.removeErrorChecking.get())
            cir.setReturnValue(GL11.GL_NO_ERROR);
    }

    /**
     * Cancelled, so queued GL errors are not drained.
     */
    @Inject(method = "clearGlErrors", at = @At("HEAD"), cancellable = true)
    private static void noClearErr(CallbackInfo ci) {
        if(GPUBooster.CONFIG.removeErrorChecking.get())
            ci.cancel();
    }
    
}
