/*
 * Takes over the start of shader uniform setup. The twelve sampler slots are filled first. With a
 * bindless type configured, each slot goes through BindlessTextures.upload. Otherwise each
 * SamplerN uniform gets the id RenderSystem holds for slot N. With fast math on,
 * gb$baseUniformsSetup fills the other uniforms and the vanilla body is cancelled. With it off,
 * the vanilla body runs after the samplers.
 */
package com.lorsara.gpu_booster.core.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.util.BindlessTextures;
import com.lorsara.gpu_booster.util.math.GBFMatrix4f;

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
public abstract class ShaderProgramMixin
{
    /**
     * Each shadowed uniform may be null, so every use in gb$baseUniformsSetup is guarded by a null
     * check.
     */
    @Shadow @Final public @Nullable class_284 field_29470;
    @Shadow @Final public @Nullable class_284 field_29471;
    @Shadow @Final public @Nullable class_284 field_29474;
    @Shadow @Final public @Nullable class_284 field_42231;
    @Shadow @Final public @Nullable class_284 field_29477;
    @Shadow @Final public @Nullable class_284 field_29478;
    @Shadow @Final public @Nullable class_284 field_29479;
    @Shadow @Final public @Nullable class_284 field_36373;
    @Shadow @Final public @Nullable class_284 field_29472;
    @Shadow @Final public @Nullable class_284 field_29481;
    @Shadow @Final public @Nullable class_284 field_29473;
    @Shadow @Final public @Nullable class_284 field_29480;
    
    @Shadow public abstract void method_34583(String name, Object value);
    
    @Inject(method = "initializeUniforms", at = @At("HEAD"), cancellable = true)
    public void reinitUniforms(class_293.class_5596 drawMode, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_1041 window, CallbackInfo ci)
    {
        // The sampler loop runs in both branches before the fast-math check, so samplers are
        // always set regardless of the fast-math setting.
        if (GPUBooster.CONFIG.getBindlessTextureType() != null)
        {
            for (int i = 0; i < 12; i++)
            {
                // The cast through Object is needed because the mixin class is not related to
                // class_5944 at compile time. At runtime, this is the program instance.
                BindlessTextures.upload((class_5944)(Object)this, i);
            }
        }
        else 
        {
            for (int i = 0; i < 12; i++)
            {
                // For example, i = 3 sets Sampler3 to the id from
                // RenderSystem.getShaderTexture(3).
                this.method_34583("Sampler" + i, RenderSystem.getShaderTexture(i));
            }
        }
        // With fast math, the remaining uniforms are set here and the vanilla setup is skipped
        if (GPUBooster.CONFIG.fastMath.get())
        {
            gb$baseUniformsSetup(drawMode, viewMatrix, projectionMatrix, window);
            ci.cancel();
        }
    }
    
    /**
     * Feeds matrices, colors, fog, time, screen size and line width from RenderSystem and the
     * window into whichever uniforms exist, and then sets up lights. It runs only on the fast-math
     * path, in place of the cancelled vanilla setup.
     */
    @Unique
    private void gb$baseUniformsSetup(class_293.class_5596 drawMode, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_1041 window)
    {
        if (field_29470 != null)
        {
            // View, projection and texture matrices are wrapped in a new GBFMatrix4f before being
            // passed on, one allocation per matrix uniform per call.
            field_29470.method_1250(new GBFMatrix4f(viewMatrix));
        }
        if (field_29471 != null)
        {
            field_29471.method_1250(new GBFMatrix4f(projectionMatrix));
        }
        if (field_29474 != null)
        {
            field_29474.method_1253(RenderSystem.getShaderColor());
        }
        if (field_42231 != null)
        {
            field_42231.method_1251(RenderSystem.getShaderGlintAlpha());
        }

        if (field_29477 != null)
        {
            field_29477.method_1251(RenderSystem.getShaderFogStart());
        }
        if (field_29478 != null)
        {
            field_29478.method_1251(RenderSystem.getShaderFogEnd());
        }
        if (field_29479 != null)
        {
            field_29479.method_1253(RenderSystem.getShaderFogColor());
        }
        if (field_36373 != null)
        {
            // The fog shape is converted with method_40036 before it is passed, not sent as the
            // shape object itself.
            field_36373.method_35649(RenderSystem.getShaderFogShape().method_40036());
        }
        if (this.field_29472 != null)
        {
            this.field_29472.method_1250(new GBFMatrix4f(RenderSystem.getTextureMatrix()));
        }
        if (field_29481 != null)
        {
            field_29481.method_1251(RenderSystem.getShaderGameTime());
        }
        if (field_29473 != null)
        {
            // Two values are read from the window and set together on a single uniform.
            field_29473.method_1255(window.method_4489(), window.method_4506());
        }
        // Line width is set only for the two draw modes tested here, and is left unchanged for
        // every other mode.
        if (field_29480 != null && (drawMode == class_293.class_5596.field_27377 || drawMode == class_293.class_5596.field_27378))
        {
            field_29480.method_1251(RenderSystem.getShaderLineWidth());
        }
        // Lights are set up last and without any null check, so this step runs on every fast-math
        // call.
        RenderSystem.setupShaderLights((class_5944)(Object)this);
    }
}
