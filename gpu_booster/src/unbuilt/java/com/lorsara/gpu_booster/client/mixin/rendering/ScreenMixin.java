/*
 * When batch text rendering is enabled, wraps method_47413 of the mixed-in class: it clears
 * TEXT_BUILDER at the start, then flushes and draws it right after the nested method_25394 call
 * returns. Glyph quads written during that call are therefore drawn together in one call.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.api.util.BatchVertexConsumer;
import com.lorsara.gpu_booster.client.GPUBooster;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {

    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    public void batchTextRenderPrepare(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (GPUBooster.CONFIG.batchTextRendering.get()) {
            BatchVertexConsumer.TEXT_BUILDER.prepare();
        }
    }

    /**
     * Shift AFTER flushes right after method_25394 returns, so quads written later in method_47413
     * stay in the buffer until the next prepare clears them.
     */
    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_25394(Lnet/minecraft/class_332;IIF)V", shift = At.Shift.AFTER))
    public void batchTextRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (GPUBooster.CONFIG.batchTextRendering.get()) {
            BatchVertexConsumer.TEXT_BUILDER.flushAndDraw();
        }
    }
}
