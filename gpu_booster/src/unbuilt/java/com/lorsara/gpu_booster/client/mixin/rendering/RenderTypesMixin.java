/*
 * Replaces the memoization of the RenderTypes per-texture factories with one shared
 * RenderTypesCache. The two redirects strip Util.memoize out of class initialization, so the
 * shadowed static fields hold bare factory functions. Each HEAD injector answers its vanilla
 * method from GB$CACHE. It passes the matching factory, the texture location, the method's boolean
 * where it has one, and an integer of its own. Setting the return value cancels the vanilla body.
 * The armor decal method has no shadowed factory, so it gives the cache a supplier that builds the
 * type itself.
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
     * Shadows of the vanilla factory fields; after the redirects they are the unwrapped functions,
     * so calling one directly builds a new RenderType instead of returning a memoized one.
     */
    @Shadow @Final private static Function<Identifier, RenderType> ARMOR_CUTOUT_NO_CULL;
    @Shadow @Final private static Function<Identifier, RenderType> ARMOR_TRANSLUCENT;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SOLID;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SOLID_Z_OFFSET_FORWARD;
    /**
     * The BiFunction factories take their method's boolean as a second input, so the injectors for
     * them hand that boolean to the cache together with the location.
     */
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_CUTOUT;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_TRANSLUCENT;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> ENTITY_TRANSLUCENT_EMISSIVE;
    @Shadow @Final private static BiFunction<Identifier, Boolean, RenderType> BEACON_BEAM;
    @Shadow @Final private static Function<Identifier, RenderType> ENTITY_SHADOW;
    @Shadow @Final private static Function<Identifier, RenderType> EYES;
    @Shadow @Final static BiFunction<Identifier, Boolean, RenderType> OUTLINE;
    @Shadow @Final private static Function<Identifier, RenderType> CRUMBLING;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_INTENSITY;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_POLYGON_OFFSET;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_INTENSITY_POLYGON_OFFSET;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_SEE_THROUGH;
    @Shadow @Final private static Function<Identifier, RenderType> TEXT_INTENSITY_SEE_THROUGH;
    @Shadow @Final private static Function<Identifier, RenderType> FIRE_SCREEN_EFFECT;
    @Shadow @Final private static Function<Identifier, RenderType> BLOCK_SCREEN_EFFECT;

    /**
     * One static cache shared by every injector below, so all callers of these RenderTypes methods
     * reach the same instance.
     */
    @Unique private static final RenderTypesCache GB$CACHE = new RenderTypesCache();
    
    // Vanilla memoization is skipped; lookups go through GB$CACHE instead
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Util;memoize(Ljava/util/function/Function;)Ljava/util/function/Function;"))
    private static <T, R> Function<T, R> removeMemoize(Function<T, R> func) {
        // Returning the argument unchanged leaves the field assigned the bare factory rather than
        // a memoizing wrapper, so vanilla keeps no second store of its own behind GB$CACHE.
        return func;
    }

    /**
     * Util.memoize has separate Function and BiFunction overloads, so the two-argument factories
     * such as ENTITY_CUTOUT and BEACON_BEAM need this second redirect with its own target
     * descriptor.
     */
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Util;memoize(Ljava/util/function/BiFunction;)Ljava/util/function/BiFunction;"))
    private static <T, U, R> BiFunction<T, U, R> removeMemoize(BiFunction<T, U, R> func) {
        return func;
    }

    /**
     * Uses the supplier form of getOrCreateType with the number 0, since no shadowed factory field
     * is available for the decal variant.
     */
    @Inject(method = "createArmorDecalCutoutNoCull", at = @At("HEAD"), cancellable = true)
    private static void cachedCreateArmorDecalCutoutNoCull(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(location, 0, () -> {
            // Samples the given texture as Sampler0 and enables lightmap, overlay, view-offset Z
            // layering, crumbling and outline; the lambda captures location, so the type it builds
            // belongs to that texture.
            final RenderSetup renderSetup = RenderSetup.builder(RenderPipelines.ARMOR_DECAL_CUTOUT_NO_CULL).withTexture("Sampler0", location).useLightmap().useOverlay().setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING).affectsCrumbling().setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE).createRenderSetup();
            return RenderType.create("armor_decal_cutout_no_cull", renderSetup);
        }));
    }

    @Inject(method = "armorCutoutNoCull", at = @At("HEAD"), cancellable = true)
    private static void cachedArmorCutoutNoCull(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // Single-argument pattern: factory, location, fixed number; setReturnValue on a
        // cancellable callback cancels the vanilla body, so the factory is reached only through
        // GB$CACHE.
        cir.setReturnValue(GB$CACHE.getOrCreateType(ARMOR_CUTOUT_NO_CULL, location, 1));
    }

    @Inject(method = "armorTranslucent", at = @At("HEAD"), cancellable = true)
    private static void cachedArmorTranslucent(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(ARMOR_TRANSLUCENT, location, 2));
    }

    @Inject(method = "entitySolid", at = @At("HEAD"), cancellable = true)
    private static void cachedEntitySolid(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_SOLID, location, 3));
    }

    @Inject(method = "entitySolidZOffsetForward", at = @At("HEAD"), cancellable = true)
    private static void cachedEntitySolidZOffsetForward(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_SOLID_Z_OFFSET_FORWARD, location, 4));
    }

    /**
     * The full descriptor selects the (Identifier, boolean) overload of entityCutout, which a bare
     * method name would not single out.
     */
    @Inject(method = "entityCutout(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityCutout(final Identifier location, final boolean affectsOutline, final CallbackInfoReturnable<RenderType> cir) {
        // The numbers in this class are all distinct, running from 0 to 29 with gaps such as 5, 7
        // and 8; a new injector should take an unused one so that no two factories give GB$CACHE
        // the same number.
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_CUTOUT, location, affectsOutline, 6));
    }

    @Inject(method = "entityTranslucent(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucent(final Identifier location, final boolean affectsOutline, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_TRANSLUCENT, location, affectsOutline, 9));
    }

    @Inject(method = "entityTranslucentEmissive(Lnet/minecraft/resources/Identifier;Z)Lnet/minecraft/client/renderer/rendertype/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucentEmissive(final Identifier location, final boolean outline, final CallbackInfoReturnable<RenderType> cir) {
        // Same two-argument pattern; here the boolean is named outline and is forwarded unchanged.
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_TRANSLUCENT_EMISSIVE, location, outline, 10));
    }

    /**
     * For this method the boolean means translucent rather than outline, yet it goes into the same
     * slot of the cache call.
     */
    @Inject(method = "beaconBeam", at = @At("HEAD"), cancellable = true)
    private static void cachedBeaconBeam(final Identifier location, final boolean translucent, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(BEACON_BEAM, location, translucent, 12));
    }

    @Inject(method = "entityShadow", at = @At("HEAD"), cancellable = true)
    private static void cachedEntityShadow(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(ENTITY_SHADOW, location, 15));
    }

    @Inject(method = "eyes", at = @At("HEAD"), cancellable = true)
    private static void cachedEyes(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(EYES, location, 17));
    }

    @Inject(method = "outline", at = @At("HEAD"), cancellable = true)
    private static void cachedOutline(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // outline takes only a location but OUTLINE is a BiFunction, so false is supplied as its
        // second input; every lookup from this method therefore shares that one boolean value.
        cir.setReturnValue(GB$CACHE.getOrCreateType(OUTLINE, location, false, 18));
    }

    @Inject(method = "crumbling", at = @At("HEAD"), cancellable = true)
    private static void cachedCrumbling(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(CRUMBLING, location, 19));
    }

    @Inject(method = "text", at = @At("HEAD"), cancellable = true)
    private static void cachedText(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // The text variants use the consecutive numbers 20 to 25, one per factory field.
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT, location, 20));
    }

    @Inject(method = "textIntensity", at = @At("HEAD"), cancellable = true)
    private static void cachedTextIntensity(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT_INTENSITY, location, 21));
    }

    @Inject(method = "textPolygonOffset", at = @At("HEAD"), cancellable = true)
    private static void cachedTextPolygonOffset(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT_POLYGON_OFFSET, location, 22));
    }

    @Inject(method = "textIntensityPolygonOffset", at = @At("HEAD"), cancellable = true)
    private static void cachedTextIntensityPolygonOffset(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT_INTENSITY_POLYGON_OFFSET, location, 23));
    }

    @Inject(method = "textSeeThrough", at = @At("HEAD"), cancellable = true)
    private static void cachedTextSeeThrough(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT_SEE_THROUGH, location, 24));
    }

    @Inject(method = "textIntensitySeeThrough", at = @At("HEAD"), cancellable = true)
    private static void cachedTextIntensitySeeThrough(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // Last of the text group; the see-through and intensity flavours each keep their own
        // factory and number.
        cir.setReturnValue(GB$CACHE.getOrCreateType(TEXT_INTENSITY_SEE_THROUGH, location, 25));
    }

    @Inject(method = "fireScreenEffect", at = @At("HEAD"), cancellable = true)
    private static void cachedFireScreenEffect(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // 28 and 29 carry the scheme on to the screen-effect overlays; the numbers are passed as
        // written, with no check here against clashes.
        cir.setReturnValue(GB$CACHE.getOrCreateType(FIRE_SCREEN_EFFECT, location, 28));
    }

    @Inject(method = "blockScreenEffect", at = @At("HEAD"), cancellable = true)
    private static void cachedBlockScreenEffect(final Identifier location, final CallbackInfoReturnable<RenderType> cir) {
        // Ends the list; a new cached method follows the same HEAD injector shape with its own
        // factory and number.
        cir.setReturnValue(GB$CACHE.getOrCreateType(BLOCK_SCREEN_EFFECT, location, 29));
    }
    
}
