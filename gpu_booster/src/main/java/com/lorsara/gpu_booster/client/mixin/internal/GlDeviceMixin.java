/*
 * Runs after the GlDevice constructor finishes. It copies three capability flags from the current
 * GL context into GPUBooster's static fields and replaces three of the device's final collections
 * with fastutil ones, which @Mutable allows.
 */
package com.lorsara.gpu_booster.client.mixin.internal;

import net.minecraft.class_10867;
import com.mojang.blaze3d.opengl.GlShaderModule;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.GpuDebugOptions;
import com.mojang.blaze3d.shaders.ShaderSource;
import com.lorsara.gpu_booster.client.GPUBooster;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Map;
import java.util.Set;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.mojang.blaze3d.opengl.GlDevice")
public abstract class GlDeviceMixin {

    @Mutable
    @Shadow
    @Final
    private Map<RenderPipeline, class_10867> pipelineCache;
    @Mutable
    @Shadow
    @Final
    private Map<Object, GlShaderModule> shaderCache;
    @Mutable
    @Shadow
    @Final
    private Set<String> enabledExtensions;

    @Inject(method = "<init>", at = @At("TAIL"))
    public void initModCaps(long window, ShaderSource defaultShaderSource, GpuDebugOptions debugOptions, CallbackInfo ci) {
        // LWJGL returns the capabilities of the context current on the calling thread.
        GLCapabilities caps = GL.getCapabilities();
        GPUBooster.ARB_DSA = caps.GL_ARB_direct_state_access;
        GPUBooster.GL45 = caps.OpenGL45;
        GPUBooster.GL40 = caps.OpenGL40;

        GPUBooster.LOGGER.info("GPUBooster caps initialized.");
        // The new collections start empty, so anything the constructor put into the old ones is
        // dropped.
        this.pipelineCache = new Object2ObjectOpenHashMap<>();
        // A reference map matches keys by identity, so a shader lookup hits only when the very
        // same key object is passed, not an equal one.
        this.shaderCache = new Reference2ObjectOpenHashMap<>();
        // enabledExtensions is left as a new empty set.
        this.enabledExtensions = new ObjectOpenHashSet<>();
    }

}
