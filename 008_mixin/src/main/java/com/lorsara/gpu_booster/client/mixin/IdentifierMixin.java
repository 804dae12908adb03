package com.lorsara.gpu_booster.client.mixin;

import com.lorsara.gpu_booster.api.ext.ExtensionsAPI;
import com.lorsara.gpu_booster.api.ext.ObjectDeduplicators;
import com.lorsara.gpu_booster.api.ext.XXIdentifierHash;

import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes Identifier's factory methods through ObjectDeduplicators and caches a 64-bit key per
 * instance.
 */
@Mixin(Identifier.class)
public abstract class IdentifierMixin implements XXIdentifierHash {

    /**
     * Stub body never runs; Mixin binds calls to the target's own assertValidPath.
     */
    @Shadow
    private static String assertValidPath(String namespace, String path) {
        return null;
    }

    @Shadow
    @Final
    private String namespace;

    /**
     * -1 means "not yet computed"; a key that really equals -1 is just recomputed on each call.
     */
    @Unique
    private long gb$hash = -1;

    @Unique
    private int gb$inthash = -1;

    @Inject(method = "createUntrusted", at = @At("HEAD"), cancellable = true)
    private static void dedupCreateUntrusted(String namespace, String path, CallbackInfoReturnable<Identifier> cir) {
        cir.setReturnValue(ObjectDeduplicators.deduplicate(namespace, path));
    }

    @Inject(method = "withDefaultNamespace", at = @At("HEAD"), cancellable = true)
    private static void dedupWithDefaultNamespace(String path, CallbackInfoReturnable<Identifier> cir) {
        cir.setReturnValue(ObjectDeduplicators.deduplicate("minecraft", path));
    }

    @Inject(method = "tryBuild", at = @At("HEAD"), cancellable = true)
    private static void dedupTryBuild(String namespace, String path, CallbackInfoReturnable<Identifier> cir) {
        // Invalid namespace or path yields null rather than an exception.
        if (Identifier.isValidNamespace(namespace) && Identifier.isValidPath(path)) {
            cir.setReturnValue(ObjectDeduplicators.deduplicate(namespace, path));
        }
        else {
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "tryBySeparator", at = @At("HEAD"), cancellable = true)
    private static void dedupTryBySeparator(String string, char ch, CallbackInfoReturnable<Identifier> cir) {

        // Splits at the first separator: "a:b" gives namespace "a", path "b"; ":b" and "b" both
        // use the default namespace.
        int i = string.indexOf(ch);
        if (i >= 0) {
            String path = string.substring(i + 1);
            if (!Identifier.isValidPath(path)) {
                cir.setReturnValue(null);
            }
            else if (i != 0) {
                String namespace = string.substring(0, i);

                cir.setReturnValue(Identifier.isValidNamespace(namespace) ? ObjectDeduplicators.deduplicate(namespace, path) : null);
            }
            else {
                cir.setReturnValue(Identifier.withDefaultNamespace(path));
            }
        }
        else {
            cir.setReturnValue(Identifier.isValidPath(string) ? Identifier.withDefaultNamespace(string) : null);
        }
    }

    @Inject(method = "withPath(Ljava/lang/String;)Lnet/minecraft/resources/Identifier;", at = @At("HEAD"), cancellable = true)
    private void dedupWithPath(String string, CallbackInfoReturnable<Identifier> cir) {
        // The path is validated before deduplication; the namespace is reused from this instance.
        cir.setReturnValue(ObjectDeduplicators.deduplicate(this.namespace, assertValidPath(this.namespace, string)));
    }

    @Override
    public long getOrComputeHash() {
        if (gb$hash == -1) {
            gb$hash = ExtensionsAPI.key((Identifier) (Object)this);
        }
        return gb$hash;
    }

    @Override
    public int getHashAsInt() {
        if (gb$inthash == -1) {
            // Folds the 64-bit key to 32 bits by XORing its high and low halves.
            gb$inthash = Long.hashCode(this.getOrComputeHash());
        }

        return gb$inthash;
    }
}
