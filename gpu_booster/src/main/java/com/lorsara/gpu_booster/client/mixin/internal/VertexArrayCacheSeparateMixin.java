/*
 * Replaces the cache map of VertexArrayCache$Separate with a fastutil reference-keyed map after
 * the constructor; @Mutable lets the final field be reassigned.
 */
package com.lorsara.gpu_booster.client.mixin.internal;

import com.mojang.blaze3d.opengl.GlDebugLabel;
import com.mojang.blaze3d.opengl.VertexArrayCache;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com/mojang/blaze3d/opengl/VertexArrayCache$Separate")
public abstract class VertexArrayCacheSeparateMixin {

    @Mutable
    @Shadow
    @Final
    private Map<VertexFormat, VertexArrayCache.VertexArray> cache;

    @Inject(method = "<init>", at = @At("TAIL"))
    public void upgradeMap(GlDebugLabel debugLabels, CallbackInfo ci) {
        // Lookups now match a VertexFormat by identity, not equality. The map starts empty, so
        // entries made during construction are discarded.
        this.cache = new Reference2ObjectOpenHashMap<>();
    }
}
