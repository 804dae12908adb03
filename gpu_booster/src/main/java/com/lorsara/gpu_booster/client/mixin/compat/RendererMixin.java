/*
 * Sets a flag in GPUBoosterIntegrations for the span of the cloud Renderer's render method. It
 * turns the flag on at the head of the method and off at its tail, so the flag reads true only
 * while that method body runs.
 */
package com.lorsara.gpu_booster.client.mixin.compat;

import com.lorsara.gpu_booster.integrations.GPUBoosterIntegrations;
import com.qendolin.betterclouds.clouds.Renderer;

import net.minecraft.class_4604;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Renderer.class, remap = false)
public abstract class RendererMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void renderAndMark(int ticks, float tickDelta, Vector3d cam, Vector3d frustumPos, class_4604 frustum, CallbackInfo ci) {

        GPUBoosterIntegrations.markBetterCloudPipeline(true);
    }

    /**
     * The TAIL point injects before the final return, so the flag is cleared once drawing has
     * finished.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void removeMark(int ticks, float tickDelta, Vector3d cam, Vector3d frustumPos, class_4604 frustum, CallbackInfo ci) {

        GPUBoosterIntegrations.markBetterCloudPipeline(false);
    }
}
