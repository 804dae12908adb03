/*
 * Swaps the two matrices of each newly built PoseStack.Pose for GBFMatrix3f and GBFMatrix4f
 * instances made from them, but only while the fastMath option is on.
 */
package com.lorsara.gpu_booster.client.mixin.math;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix3f;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix4f;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PoseStack.Pose.class)
public abstract class MatrixStackEntryMixin {
    
    @Mutable @Shadow @Final
    private Matrix3f normal;

    @Mutable @Shadow @Final
    private Matrix4f pose;

    /**
     * Runs at TAIL, so both fields already hold the vanilla matrices that the GBF constructors
     * receive; the option is read on every construction, so poses built before a toggle keep their
     * matrix type.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    public void initWithGBF(CallbackInfo ci) {
        if(GPUBooster.CONFIG.fastMath.get()) {
            this.normal = new GBFMatrix3f(this.normal);
            this.pose = new GBFMatrix4f(this.pose);
        }
    }
}
