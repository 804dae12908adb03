/*
 * Stubs out OpenGL error checks in GlStateManager: _getError always reports GL_NO_ERROR and
 * clearGlErrors returns at once. Code that checks for errors through these methods never sees one.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.mojang.blaze3d.opengl.GlStateManager;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GlStateManager.class)
public abstract class GlStateManagerMixin {

    // Disables _getError() calls all over the place.

    @Inject(method = "_getError", at = @At("HEAD"), cancellable = true)
    private static void noErr(CallbackInfoReturnable<Integer> cir) {
        // Setting a return value at HEAD cancels the method, so its original body never runs.
        cir.setReturnValue(GL11.GL_NO_ERROR);
    }
    
    @Inject(method = "clearGlErrors", at = @At("HEAD"), cancellable = true)
    private static void noClearErr(CallbackInfo ci) {
        ci.cancel();
    }
    
}
