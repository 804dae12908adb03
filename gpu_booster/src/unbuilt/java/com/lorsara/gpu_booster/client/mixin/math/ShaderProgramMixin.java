/*
 * When the fastMath config flag is on, the program's uniform initialization is intercepted at its
 * head and the original method is cancelled. In its place, names "Sampler0" to "Sampler11" are
 * bound to RenderSystem's current shader textures, and then each shadowed uniform that is present
 * is written from RenderSystem state, the passed matrices or the window. Matrices are wrapped in
 * GBFMatrix4f before upload. Lights are set up last. When the flag is off, nothing here runs and
 * the original method proceeds.
 */
package com.lorsara.gpu_booster.client.mixin.math;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.rendering.math.GBFMatrix4f;

import net.minecraft.class_1041;
import net.minecraft.class_284;
import net.minecraft.class_293;
import net.minecraft.class_5944;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5944.class)
public abstract class ShaderProgramMixin {

    @Shadow
    public abstract void method_34583(String name, Object object);

    @Shadow
    @Final
    @Nullable
    public class_284 field_29470;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29471;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29474;

    @Shadow
    @Final
    @Nullable
    public class_284 field_42231;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29477;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29478;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29479;

    @Shadow
    @Final
    @Nullable
    public class_284 field_36373;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29472;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29481;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29473;

    @Shadow
    @Final
    @Nullable
    public class_284 field_29480;

    // With fast math enabled, the vanilla uniform setup is replaced by one using GBFMatrix4f
    @Inject(method = "method_60897(Lnet/minecraft/class_293$class_5596;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lnet/minecraft/class_1041;)V", at = @At("HEAD"), cancellable = true) 
    public void reinitUniforms(class_293.class_5596 drawMode, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_1041 window, CallbackInfo ci){
        // The flag is read on every call, so changing it takes effect at the next uniform
        // initialization.
        if (GPUBooster.CONFIG.fastMath.get()) {
                // This runs exactly 12 times: for example, i = 3 binds "Sampler3" to
                // RenderSystem.getShaderTexture(3).
                for (int i = 0; i < 12; i++) {
                    this.method_34583("Sampler" + i, RenderSystem.getShaderTexture(i));
                }
                gb$baseUniformsSetup(drawMode, viewMatrix, projectionMatrix, window);
            // This is reached only after all samplers and uniforms are written; without the
            // cancel, the original setup would run afterwards and overwrite them.
            ci.cancel();
        }
    }

    @Unique
    private void gb$baseUniformsSetup(class_293.class_5596 drawMode, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_1041 window){

        if (this.field_29470 != null) {
            // A new GBFMatrix4f is built from viewMatrix on each call, so the caller's matrix
            // object is not handed to method_1250.
            this.field_29470.method_1250(new GBFMatrix4f(viewMatrix));
        }
        
        if (this.field_29471 != null) {
            this.field_29471.method_1250(new GBFMatrix4f(projectionMatrix));
        }

        if (this.field_29474 != null) {
            this.field_29474.method_1253(RenderSystem.getShaderColor());
        }

        if (this.field_42231 != null) {
            this.field_42231.method_1251(RenderSystem.getShaderGlintAlpha());
        }

        if (this.field_29477 != null) {
            this.field_29477.method_1251(RenderSystem.getShaderFogStart());
        }

        if (this.field_29478 != null) {
            this.field_29478.method_1251(RenderSystem.getShaderFogEnd());
        }

        if (this.field_29479 != null) {
            this.field_29479.method_1253(RenderSystem.getShaderFogColor());
        }

        if (this.field_36373 != null) {
            // The fog shape is converted with method_40036 and passed through the method_35649
            // setter, not a float setter.
            this.field_36373.method_35649(RenderSystem.getShaderFogShape().method_40036());
        }

        if (this.field_29472 != null) {
            this.field_29472.method_1250(new GBFMatrix4f(RenderSystem.getTextureMatrix()));
        }

        if (this.field_29481 != null) {
            this.field_29481.method_1251(RenderSystem.getShaderGameTime());
        }

        if (this.field_29473 != null) {
            // Both window values go into a single two-argument call on field_29473.
            this.field_29473.method_1255(window.method_4489(), window.method_4506());
        }

        // The line width is written only for draw modes field_27377 and field_27378; for any other
        // mode, field_29480 keeps its previous value.
        if (this.field_29480 != null && (drawMode == class_293.class_5596.field_27377 || drawMode == class_293.class_5596.field_27378)) {
            this.field_29480.method_1251(RenderSystem.getShaderLineWidth());
        }
        // The double cast through Object is needed because the mixin class is not statically a
        // class_5944, although `this` is the target program at runtime.
        RenderSystem.setupShaderLights((class_5944) (Object) this);
    }
}
