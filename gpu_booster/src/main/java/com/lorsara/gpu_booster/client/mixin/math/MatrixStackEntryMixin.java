/*
 * Replaces a matrix stack entry's 3x3 and 4x4 matrices with GBF variants built from the originals,
 * right after each entry is constructed, when the fastMath setting is on.
 */
package com.lorsara.gpu_booster.client.mixin.math;

import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix3f;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix4f;

import net.minecraft.class_4587;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4587.class_4665.class)
public abstract class MatrixStackEntryMixin {

    @Mutable
    @Shadow
    @Final
    private Matrix3f field_21328;

    @Mutable
    @Shadow
    @Final
    private Matrix4f field_21327;

    /**
     * Runs at the constructor's tail, so the fields already hold the matrices to wrap. The setting
     * is read on every construction, so a change affects only entries created afterwards.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    public void initWithGBF(CallbackInfo ci){
        if(GPUBooster.CONFIG.fastMath.get()){
            field_21328 = new GBFMatrix3f(field_21328);
            field_21327 = new GBFMatrix4f(field_21327);
        }
    }
}
