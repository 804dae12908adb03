/*
 * Intercepts the target class's static factories method_60655, method_60656, method_43902 and
 * method_12838, and its instance method method_45136, so that each returns whatever
 * ObjectDeduplicators.deduplicate hands back rather than what the original body would build.
 * Setting the return value at the head cancels the original, so the checks in the try-style
 * factories are redone here. The class also adds a lazily cached 64-bit key and a 32-bit fold of
 * it for XXIdentifierHash.
 */
package com.lorsara.gpu_booster.client.mixin;

import com.lorsara.gpu_booster.api.ext.ExtensionsAPI;
import com.lorsara.gpu_booster.api.ext.ObjectDeduplicators;
import com.lorsara.gpu_booster.api.ext.XXIdentifierHash;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2960.class)
public abstract class IdentifierMixin implements XXIdentifierHash {

    /**
     * Stub body never runs; Mixin binds calls to the target's own method_48254.
     */
    @Shadow
    private static String method_48254(String namespace, String path) {
        return null;
    }

    @Shadow
    @Final
    private String field_13353;

    /**
     * -1 means "not computed yet"; a key that is itself -1 is recomputed on each call instead of
     * being cached.
     */
    @Unique
    private long gb$hash = -1;

    /**
     * Same -1 sentinel as gb$hash, for the folded int value.
     */
    @Unique
    private int gb$inthash = -1;

    @Inject(method = "method_60655", at = @At("HEAD"), cancellable = true)
    private static void dedupCreateUntrusted(String namespace, String path, CallbackInfoReturnable<class_2960> cir) {
        // No argument check is made here; both strings go straight to the deduplicator.
        cir.setReturnValue(ObjectDeduplicators.deduplicate(namespace, path));
    }

    @Inject(method = "method_60656", at = @At("HEAD"), cancellable = true)
    private static void dedupWithDefaultNamespace(String path, CallbackInfoReturnable<class_2960> cir) {
        // The namespace is always the literal "minecraft", so method_12838 below reaches this path
        // for ids with no namespace.
        cir.setReturnValue(ObjectDeduplicators.deduplicate("minecraft", path));
    }

    @Inject(method = "method_43902", at = @At("HEAD"), cancellable = true)
    private static void dedupTryBuild(String namespace, String path, CallbackInfoReturnable<class_2960> cir) {
        // Both checks must pass, or the result is null.
        if (class_2960.method_20209(namespace) && class_2960.method_20207(path)) {
            cir.setReturnValue(ObjectDeduplicators.deduplicate(namespace, path));
        }
        else {
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "method_12838", at = @At("HEAD"), cancellable = true)
    private static void dedupTryBySeparator(String id, char separator, CallbackInfoReturnable<class_2960> cir) {

        // Trace with ':' as separator: "foo:bar" gives i=3, namespace "foo" and path "bar"; ":bar"
        // gives i=0 and only the path "bar"; "bar" gives i=-1 and the whole id is used as the
        // path.
        int i = id.indexOf(separator);
        if (i >= 0) {
            String path = id.substring(i + 1);
            // The path is checked first, so an invalid path returns null before the namespace is
            // looked at.
            if (!class_2960.method_20207(path)) {
                cir.setReturnValue(null);
            }
            else if (i != 0) {
                String namespace = id.substring(0, i);

                cir.setReturnValue(class_2960.method_20209(namespace) ? ObjectDeduplicators.deduplicate(namespace, path) : null);
            }
            else {
                // An empty namespace falls back to method_60656, which dedupWithDefaultNamespace
                // intercepts in turn.
                cir.setReturnValue(class_2960.method_60656(path));
            }
        }
        else {
            cir.setReturnValue(class_2960.method_20207(id) ? class_2960.method_60656(id) : null);
        }
    }

    @Inject(method = "method_45136(Ljava/lang/String;)Lnet/minecraft/class_2960;", at = @At("HEAD"), cancellable = true)
    private void dedupWithPath(String path, CallbackInfoReturnable<class_2960> cir) {
        // The namespace field_13353 is kept, and the new path is whatever the target's own
        // method_48254 returns for that namespace and the given path.
        cir.setReturnValue(ObjectDeduplicators.deduplicate(this.field_13353, method_48254(this.field_13353, path)));
    }

    @Override
    public long getOrComputeHash() {
        if (gb$hash == -1) {
            gb$hash = ExtensionsAPI.key((class_2960) (Object)this);
        }
        return gb$hash;
    }

    @Override
    public int getHashAsInt() {
        if (gb$inthash == -1) {
            // Long.hashCode folds the key as (int)(h ^ (h >>> 32)), so h = 0x0000000100000002
            // gives 3.
            gb$inthash = Long.hashCode(this.getOrComputeHash());
        }

        return gb$inthash;
    }
}
