/*
 * Runs at the end of the three-argument class_287 constructor. When the configuration enables DSA
 * for VBOs, it stores the constructor's vertex format in GBGL.CURRENT, so the value there follows
 * the most recently constructed builder.
 */
package com.lorsara.gpu_booster.client.mixin.dsa;

import com.lorsara.gpu_booster.api.GBGL;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.config.DSAMode;

import net.minecraft.class_287;
import net.minecraft.class_293;
import net.minecraft.class_9799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_287.class)
public abstract class BufferBuilderMixin {

    @Inject(method = "<init>(Lnet/minecraft/class_9799;Lnet/minecraft/class_293$class_5596;Lnet/minecraft/class_293;)V", at = @At("TAIL"))
    public void setupCtx(class_9799 allocator, class_293.class_5596 drawMode, class_293 vertexFormat, CallbackInfo ci) {
        // With VBO DSA off, nothing is stored and GBGL.CURRENT keeps whatever value it held
        // before.
        if (GPUBooster.CONFIG.hasDSA(DSAMode.VBO)) {
            GBGL.CURRENT.set(vertexFormat);
        }
    }
}
