package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.api.util.simd.SIMDChecker;
import com.lorsara.gpu_booster.api.util.simd.SIMDUtil;
import com.lorsara.gpu_booster.client.GPUBooster;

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

/**
 * When the SIMD weather setting is on and SIMD is available, weather is drawn by SIMDUtil and the
 * vanilla method is skipped entirely; otherwise the vanilla method runs unchanged.
 */
@Mixin(class_9976.class)
public abstract class WeatherEffectRendererMixin {

    @Shadow @Final private static class_2960 field_53151;

    @Shadow @Final private static class_2960 field_53150;

    @Shadow @Final private float[] field_53155;

    @Shadow @Final private float[] field_53156;

    @Inject(at = @At("HEAD"), method = "method_62320", cancellable = true)
    public void renderWithSIMD(class_4597 multiBufferSource, class_243 cameraPos, class_12077 weatherRenderState, CallbackInfo ci) {

        if(GPUBooster.CONFIG.simdWeather.get() && SIMDChecker.hasSIMD()) {
            // Each non-empty list is drawn with its own texture and render type. The first list
            // uses alpha 1.0 and the second uses 0.8.
            if(!weatherRenderState.field_63101.isEmpty()) {
                class_1921 renderType = class_12249.method_75992(field_53150, class_310.method_29611());
                SIMDUtil.renderWeather(multiBufferSource.method_73477(renderType), weatherRenderState.field_63101, cameraPos, 1.0F, weatherRenderState.field_63104, weatherRenderState.field_63103, this.field_53155, this.field_53156);
            }

            if(!weatherRenderState.field_63102.isEmpty()) {
                class_1921 renderType = class_12249.method_75992(field_53151, class_310.method_29611());
                SIMDUtil.renderWeather(multiBufferSource.method_73477(renderType), weatherRenderState.field_63102, cameraPos, 0.8F, weatherRenderState.field_63104, weatherRenderState.field_63103, this.field_53155, this.field_53156);
            }

            // Cancels even when both lists are empty, so the vanilla drawing never runs while this
            // path is in use.
            ci.cancel();
        }
    }
}
