/*
 * Replaces the body of class_9976.method_62320 when SIMDUtil.hasSIMD() is true, sending the two
 * lists held in class_12077 to SIMDUtil.renderWeather and then cancelling the original method.
 * Each non-empty list gets its own class_1921, built from a shadowed identifier, and its own
 * factor. When SIMD is unavailable, the original method runs untouched.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.api.util.SIMDUtil;

import net.minecraft.class_12077;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9976.class)
public abstract class WeatherEffectRendererMixin {

    /**
     * Shadowed identifiers; each is passed to class_12249.method_75992 to build the class_1921 for
     * one of the two lists.
     */
    @Shadow @Final private static class_2960 field_53151;
    @Shadow @Final private static class_2960 field_53150;
    /**
     * Shadowed arrays of the target, passed as they are to SIMDUtil.renderWeather for both lists.
     */
    @Shadow @Final private float[] field_53155;
    @Shadow @Final private float[] field_53156;

    /**
     * Injecting at HEAD means cancelling skips the whole target; cancellable must stay true, or
     * ci.cancel() throws.
     */
    @Inject(method = "method_62320", at = @At("HEAD"), cancellable = true)
    public void renderWithSIMD(class_4597 multiBufferSource, class_243 vec3, class_12077 weatherRenderState, CallbackInfo ci) {
        if (SIMDUtil.hasSIMD()) {
            // An empty list is skipped, so no class_1921 or buffer is requested for it.
            if (!weatherRenderState.field_63101.isEmpty()) {
                class_1921 renderType = class_12249.method_75992(field_53150, class_310.method_29611());
                SIMDUtil.renderWeather(multiBufferSource.method_73477(renderType), weatherRenderState.field_63101, vec3, 1.0F, weatherRenderState.field_63104, weatherRenderState.field_63103, this.field_53155, this.field_53156);
            }

            if (!weatherRenderState.field_63102.isEmpty()) {
                class_1921 renderType = class_12249.method_75992(field_53151, class_310.method_29611());
                // Same call as the first list but with field_53151 and 0.8F instead of field_53150
                // and 1.0F.
                SIMDUtil.renderWeather(multiBufferSource.method_73477(renderType), weatherRenderState.field_63102, vec3, 0.8F, weatherRenderState.field_63104, weatherRenderState.field_63103, this.field_53155, this.field_53156);
            }

            // Skip the vanilla renderer when the SIMD path handled the weather
            ci.cancel();
        }
    }
}
