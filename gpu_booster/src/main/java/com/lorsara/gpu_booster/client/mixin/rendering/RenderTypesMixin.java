/*
 * Makes class_12249's static lookup methods that take a class_2960 return a class_1921 from one
 * shared RenderTypesCache instead of running their own bodies. Two redirects in the static
 * initializer hand back the Function or BiFunction given to class_156.method_34866 and
 * method_34865 unchanged, so anything built from those calls holds the function passed in. Each
 * handler runs at the head of its target, gives GB$CACHE a function or builder, the identifier,
 * sometimes a boolean, and a fixed integer, then sets that result as the return value, which ends
 * the call early. The integers run from 0 to 29 with none repeated.
 */
package com.lorsara.gpu_booster.client.mixin.rendering;

import com.lorsara.gpu_booster.client.rendering.RenderTypesCache;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_10799;
import net.minecraft.class_12245;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every member here is static because every target is static; the class is abstract since it is
 * only ever merged into class_12249, never instantiated.
 */
@Mixin(class_12249.class)
public abstract class RenderTypesMixin {


    @Unique
    private static final RenderTypesCache GB$CACHE = new RenderTypesCache();

    @Shadow
    @Final
    static BiFunction<class_2960, Boolean, class_1921> field_64041;
    /**
     * Function fields take just the identifier and go through the three-argument getOrCreateType;
     * BiFunction fields also take a Boolean and go through the four-argument form.
     */
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64047;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64048;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64049;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64050;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64051;
    @Shadow
    @Final
    private static BiFunction<class_2960, Boolean, class_1921> field_64052;
    @Shadow
    @Final
    private static BiFunction<class_2960, Boolean, class_1921> field_64053;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64054;
    @Shadow
    @Final
    private static BiFunction<class_2960, Boolean, class_1921> field_64055;
    @Shadow
    @Final
    private static BiFunction<class_2960, Boolean, class_1921> field_64056;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64057;
    @Shadow
    @Final
    private static BiFunction<class_2960, Boolean, class_1921> field_64058;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64059;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64060;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64061;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64062;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64063;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64018;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64019;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64021;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64022;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64023;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64024;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64026;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64037;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64038;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64040;
    @Shadow
    @Final
    private static Function<class_2960, class_1921> field_64039;

    /**
     * No ordinal is given, so every call to method_34866 inside <clinit> is replaced, not just the
     * first.
     */
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_156;method_34866(Ljava/util/function/Function;)Ljava/util/function/Function;"))
    private static <T, R> Function<T, R> removeMemoize(Function<T, R> instance) {
        // Returning the argument itself means the caller in <clinit> gets exactly the function it
        // passed in, which the handlers later give to GB$CACHE.
        return instance;
    }

    /**
     * Same as above for the two-argument form: every call to method_34865 in <clinit> returns its
     * BiFunction argument untouched.
     */
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_156;method_34865(Ljava/util/function/BiFunction;)Ljava/util/function/BiFunction;"))
    private static <T, U, R> BiFunction<T, U, R> removeMemoize(BiFunction<T, U, R> instance) {
        return instance;
    }

    /**
     * cancellable = true is required because setReturnValue cancels the call; without it, Mixin
     * throws when a value is set, and the target body would otherwise run after HEAD.
     */
    @Inject(method="method_75973", at=@At("HEAD"), cancellable = true)
    private static void cachedCreateArmorDecalCutoutNoCull(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {

        // No shadowed field is used for this lookup, so the cache gets a builder lambda and index
        // 0, which no other handler uses.
        cir.setReturnValue(GB$CACHE.getOrCreateType(identifier, 0, () -> {
            // The lambda captures identifier, so the setup it builds binds that identifier to
            // "Sampler0"; the chain starts from class_10799.field_56899 and ends at method_75938.
            class_12247 renderSetup = class_12247.method_75927(class_10799.field_56899)
                    .method_75934("Sampler0", identifier).method_75928()
                    .method_75935()
                    .method_75930(class_12245.field_63976)
                    .method_75936()
                    .method_75932(class_12247.class_4750.field_21855)
                    .method_75938();
            // The setup and this fixed name are passed to class_1921.method_75940 to produce the
            // value the cache returns.
            return class_1921.method_75940("armor_decal_cutout_no_cull", renderSetup);
        }));
    }

    @Inject(method="method_75966", at=@At("HEAD"), cancellable = true)
    private static void cachedArmorCutoutNoCull(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // Pattern for every one-argument handler: the matching shadowed Function, the identifier
        // and a fixed index go to the cache, and whatever it returns becomes the target's result.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64047, identifier, 1));
    }

    @Inject(method="method_75978", at=@At("HEAD"), cancellable = true)
    private static void cachedArmorTranslucent(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64048, identifier, 2));
    }

    @Inject(method="method_75982", at=@At("HEAD"), cancellable = true)
    private static void cachedEntitySolid(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64049, identifier, 3));
    }

    @Inject(method="method_75986", at=@At("HEAD"), cancellable = true)
    private static void cachedEntitySolidZOffsetForward(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64050, identifier, 4));
    }

    @Inject(method="method_75990", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityCutout(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64051, identifier, 5));
    }

    /**
     * The full descriptor limits this injection to the method_75969 that takes a class_2960 and a
     * boolean and returns class_1921.
     */
    @Inject(method="method_75969(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityCutoutNoCull(class_2960 identifier, boolean affectsOutline, CallbackInfoReturnable<class_1921> cir) {
        // affectsOutline goes to the cache unchanged alongside the identifier and index 6, so a
        // true call and a false call for the same identifier both reach field_64052.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64052, identifier, affectsOutline, 6));
    }

    @Inject(method="method_75976(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityCutoutNoCullZOffset(class_2960 identifier, boolean affectsOutline, CallbackInfoReturnable<class_1921> cir) {
        // Same shape as the handler above, with field_64053 and index 7.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64053, identifier, affectsOutline, 7));
    }

    @Inject(method="method_75998", at=@At("HEAD"), cancellable = true)
    private static void cachedItemEntityTranslucentCull(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64054, identifier, 8));
    }

    @Inject(method="method_75980(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucent(class_2960 identifier, boolean affectsOutline, CallbackInfoReturnable<class_1921> cir) {
        // Indexes 9 and 10 follow the same pattern; the boolean is passed through, never fixed.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64055, identifier, affectsOutline, 9));
    }

    @Inject(method="method_75984(Lnet/minecraft/class_2960;Z)Lnet/minecraft/class_1921;", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityTranslucentEmissive(class_2960 identifier, boolean affectsOutline, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64056, identifier, affectsOutline, 10));
    }

    @Inject(method="method_76004", at=@At("HEAD"), cancellable = true)
    private static void cachedEntitySmoothCutout(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // Index 11 sits between the two-argument handlers above and the beam handler below; the
        // index order follows declaration order, not argument count.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64057, identifier, 11));
    }

    /**
     * The boolean is forwarded the same way as in the other two-argument lookups.
     */
    @Inject(method="method_75988", at=@At("HEAD"), cancellable = true)
    private static void cachedBeaconBeam(class_2960 identifier, boolean affectsOutline, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64058, identifier, affectsOutline, 12));
    }

    @Inject(method="method_76006", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityDecal(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // From here through the text handlers each index rises by one in declaration order, 13
        // through 25, so a new handler needs a value not already in use.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64059, identifier, 13));
    }

    @Inject(method="method_76008", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityNoOutline(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64060, identifier, 14));
    }

    @Inject(method="method_76010", at=@At("HEAD"), cancellable = true)
    private static void cachedEntityShadow(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64061, identifier, 15));
    }

    @Inject(method="method_76012", at=@At("HEAD"), cancellable = true)
    private static void cachedDragonExplosionAlpha(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64062, identifier, 16));
    }

    @Inject(method="method_76014", at=@At("HEAD"), cancellable = true)
    private static void cachedEyes(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64063, identifier, 17));
    }

    @Inject(method="method_76018", at=@At("HEAD"), cancellable = true)
    private static void cachedOutline(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // The target takes only an identifier, but field_64041 is a BiFunction, so false is always
        // supplied as its boolean; every call here pairs that false with index 18.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64041, identifier, false, 18));
    }

    @Inject(method="method_76020", at=@At("HEAD"), cancellable = true)
    private static void cachedCrumbling(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64018, identifier, 19));
    }

    @Inject(method="method_76022", at=@At("HEAD"), cancellable = true)
    private static void cachedText(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64019, identifier, 20));
    }

    @Inject(method="method_76024", at=@At("HEAD"), cancellable = true)
    private static void cachedTextIntensity(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64021, identifier, 21));
    }

    @Inject(method="method_76026", at=@At("HEAD"), cancellable = true)
    private static void cachedTextPolygonOffset(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64022, identifier, 22));
    }

    @Inject(method="method_76027", at=@At("HEAD"), cancellable = true)
    private static void cachedTextIntensityPolygonOffset(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64023, identifier, 23));
    }

    @Inject(method="method_76028", at=@At("HEAD"), cancellable = true)
    private static void cachedTextSeeThrough(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64024, identifier, 24));
    }

    @Inject(method="method_76029", at=@At("HEAD"), cancellable = true)
    private static void cachedTextIntensitySeeThrough(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64026, identifier, 25));
    }

    @Inject(method="method_75992", at=@At("HEAD"), cancellable = true)
    private static void cachedWeather(class_2960 identifier, boolean blend, CallbackInfoReturnable<class_1921> cir) {
        // blend is not forwarded; it picks both the function and the index, so true uses
        // field_64037 with 26 and false uses field_64038 with 27.
        if(blend) {
            cir.setReturnValue(GB$CACHE.getOrCreateType(field_64037, identifier, 26));
        } else {
            // Because each branch has its own index, the two functions never share an index in the
            // cache call.
            cir.setReturnValue(GB$CACHE.getOrCreateType(field_64038, identifier, 27));
        }
    }

    @Inject(method="method_75943", at=@At("HEAD"), cancellable = true)
    private static void cachedFireScreenEffect(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // field_64040 is declared after field_64039 yet takes the lower index 28; the pairing in
        // these calls, not field order, decides which index each uses.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64040, identifier, 28));
    }

    @Inject(method="method_75942", at=@At("HEAD"), cancellable = true)
    private static void cachedBlockScreenEffect(class_2960 identifier, CallbackInfoReturnable<class_1921> cir) {
        // Index 29 is the highest used; the next handler added would take 30 so that no two cache
        // calls share an index.
        cir.setReturnValue(GB$CACHE.getOrCreateType(field_64039, identifier, 29));
    }
}
