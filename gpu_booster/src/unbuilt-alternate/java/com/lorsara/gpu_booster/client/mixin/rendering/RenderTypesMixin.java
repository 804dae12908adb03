/*
 * Replaces the memoization of RenderTypes factories with lookups in a single shared
 * RenderTypesCache. Every Util.memoize call in the class initializer is redirected to return its
 * function unwrapped, so the shadowed factory fields hold the raw factories. Each intercepted
 * factory method is answered at its head from gb$CACHE. The cache gets the raw factory, the
 * texture identifier, any boolean flag, and an integer that differs for each method.
 * createArmorDecalCutoutNoCull has no shadowed factory, so its RenderType is built in a lambda
 * given to the cache.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.client.rendering.RenderTypesCache;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RenderTypes.class)
public abstract class RenderTypesMixin {

    /**
     * These factories are created in the class initializer. Once the memoize wrappers are removed,
     * each call builds a new RenderType, which is why every method below goes through gb$CACHE
     * instead of calling them directly.
     */
    @Shadow @Final private static Function<Identifier, RenderType> ARMOR_CUTOUT_NO_CULL;
    @Shadow @Final private static Function<Identifier, RenderType> ARMOR_TRANSLUCENT;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SOLID;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SOLID_Z_OFFSET_FORWARD;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_CUTOUT;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_TRANSLUCENT;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_TRANSLUCENT_EMISSIVE;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> BEACON_BEAM;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SHADOW;
    @Shadow @Final private static Function<Identifier, RenderType> EYES;
    @Shadow @Final static BiFunction<Identifier, Boolean, RenderType> OUTLINE;
    @Shadow @Final private static Function<Identifier, RenderType> CRUMBLING;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_POLYGON_OFFSET;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_SEE_THROUGH;
    @Shadow @Final private static Function<Identifier, RenderType> FIRE_SCREEN_EFFECT;
    @Shadow @Final private static Function<Identifier, RenderType> BLOCK_SCREEN_EFFECT;

    /**
     * One cache is shared by all methods in this class. Each method passes its own integer, from 0
     * to 29 with gaps, and no two methods use the same value.
     */
    @Unique
    private static final RenderTypesCache gb$CACHE = new RenderTypesCache();

    // Vanilla memoization is removed; RenderTypes are cached by gb$CACHE instead.

    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Util;memoize(Ljava/util/function/Function;)Ljava/util/function/Function;"))
    private static <T, R> Function<T, R> removeMemoize(Function<T, R> pFunction) {
        // Returning the argument instead of a memoized wrapper leaves the target field holding the
        // plain factory.
        return pFunction;
    }

    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Util;memoize(Ljava/util/function/BiFunction;)Ljava/util/function/BiFunction;"))
    private static <T, U, R> BiFunction<T, U, R> removeMemoize(BiFunction<T, U, R> pFunction) {
        // This is the same pass-through for the two-argument factories, such as ENTITY_CUTOUT and
        // BEACON_BEAM.
        return pFunction;
    }

    @Inject(method = "createArmorDecalCutoutNoCull", at = @At("HEAD"), cancellable = true)
    private static void cachedCreateArmorDecalCutoutNoCull(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        // The lambda is handed to getOrCreateType instead of being called here. The value 0 is
        // used by no other method in this class.
        cir.setReturnValue(gb$CACHE.getOrCreateType(pLocation, 0, () -> {
            RenderSetup renderSetup = RenderSetup.builder(RenderPipelines.ARMOR_DECAL_CUTOUT_NO_CULL)
            .withTexture("Sampler0", pLocation)
            .useLightmap()
            .useOverlay()
            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
            .affectsCrumbling()
            .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE)
            .createRenderSetup();

            // The name is the same for every texture. The identifier reaches the type only through
            // the Sampler0 binding above.
            return RenderType.create("armor_decal_cutout_no_cull", renderSetup);
        }));
    }

    @Inject(method = "armorCutoutNoCull", at = @At("HEAD"), cancellable = true)
    private static void cachedArmorCutoutNoCull(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        // Single-argument factories use the three-argument overload: factory, identifier and
        // method number.
        cir.setReturnValue(gb$CACHE.getOrCreateType(ARMOR_CUTOUT_NO_CULL, pLocation, 1));
    }

    @Inject(method = "armorTranslucent", at = @At("HEAD"), cancellable = true)
    private static void cachedArmorTranslucent(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ARMOR_TRANSLUCENT, pLocation, 2));
    }

    @Inject(method = "entitySolid", at = @At("HEAD"), cancellable = true)
    private static void cachedEntitySolid(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_SOLID, pLocation, 3));
    }

    @Inject(method = "entitySolidZOffsetForward", at = @At("HEAD"), cancellable = true)
    private static void cachedEntitySolidZOffsetForward(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_SOLID_Z_OFFSET_FORWARD, pLocation, 4));
    }

    @Inject(method = "entityCutout(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityCutout(final Identifier pLocation, final boolean pAffectsOutline, final CallbackInfoReturnable<RenderType> cir) {
        // Two-argument factories use the four-argument overload, which also gets the caller's
        // outline flag.
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_CUTOUT, pLocation, pAffectsOutline, 6));
    }

    @Inject(method = "entityTranslucent(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucent(final Identifier pLocation, final boolean pAffectsOutline, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_TRANSLUCENT, pLocation, pAffectsOutline, 9));
    }

    @Inject(method = "entityTranslucentEmissive(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucentEmissive(final Identifier pLocation, final boolean pAffectsOutline, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_TRANSLUCENT_EMISSIVE, pLocation, pAffectsOutline, 10));
    }

    @Inject(method = "beaconBeam", at = @At("HEAD"), cancellable = true)
    private static void cachedBeaconBeam(final Identifier pLocation, final boolean pTranslucent, final CallbackInfoReturnable<RenderType> cir) {
        // Here the flag is pTranslucent, passed in the same slot that the entity methods use for
        // their outline flag.
        cir.setReturnValue(gb$CACHE.getOrCreateType(BEACON_BEAM, pLocation, pTranslucent, 12));
    }

    @Inject(method = "entityShadow", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityShadow(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(ENTITY_SHADOW, pLocation, 15));
    }

    @Inject(method = "eyes", at = @At("HEAD"), cancellable = true)
    private static void cachedEyes(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(EYES, pLocation, 17));
    }

    @Inject(method = "outline", at = @At("HEAD"), cancellable = true)
    private static void cachedOutline(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        // outline takes only an identifier, but OUTLINE is a BiFunction, so its boolean argument
        // is fixed at false on every call.
        cir.setReturnValue(gb$CACHE.getOrCreateType(OUTLINE, pLocation, false, 18));
    }

    @Inject(method = "crumbling", at = @At("HEAD"), cancellable = true)
    private static void cachedCrumbling(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(CRUMBLING, pLocation, 19));
    }

    @Inject(method = "text", at = @At("HEAD"), cancellable = true)
    private static void cachedText(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(TEXT, pLocation, 20));
    }

    @Inject(method = "textPolygonOffset", at = @At("HEAD"), cancellable = true)
    private static void cachedTextPolygonOffset(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(TEXT_POLYGON_OFFSET, pLocation, 22));
    }

    @Inject(method = "textSeeThrough", at = @At("HEAD"), cancellable = true)
    private static void cachedTextSeeThrough(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(TEXT_SEE_THROUGH, pLocation, 24));
    }

    @Inject(method = "fireScreenEffect", at = @At("HEAD"), cancellable = true)
    private static void cachedFireScreenEffect(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(gb$CACHE.getOrCreateType(FIRE_SCREEN_EFFECT, pLocation, 28));
    }

    @Inject(method = "blockScreenEffect", at = @At("HEAD"), cancellable = true)
    private static void cachedBlockScreenEffect(final Identifier pLocation, final CallbackInfoReturnable<RenderType> cir) {
        // A new intercepted method needs an integer that no method here uses yet, for example 5, 7
        // or 8.
        cir.setReturnValue(gb$CACHE.getOrCreateType(BLOCK_SCREEN_EFFECT, pLocation, 29));
    }
}
