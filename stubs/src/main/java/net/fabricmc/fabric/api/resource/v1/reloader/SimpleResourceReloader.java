// Stand-in for Fabric API's SimpleResourceReloader: prepares on the prepare executor, then applies on the apply executor.
package net.fabricmc.fabric.api.resource.v1.reloader;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.class_3302;

public abstract class SimpleResourceReloader<T> implements class_3302 {

    @Override
    public final CompletableFuture<Void> method_25931(class_3302.class_11558 store, Executor prepareExecutor, Executor applyExecutor) {
        return CompletableFuture.supplyAsync(() -> this.prepare(store), prepareExecutor)
                .thenAcceptAsync(prepared -> this.apply(prepared, store), applyExecutor);
    }

    protected abstract T prepare(class_3302.class_11558 store);

    protected abstract void apply(T prepared, class_3302.class_11558 store);
}
