// Stand-in for Minecraft's ResourceReloader (class_3302): one step of a resource reload, prepared then applied.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface class_3302 {

    CompletableFuture<Void> method_25931(class_11558 store, Executor prepareExecutor, Executor applyExecutor);

    /**
     * Stand-in for the reload's shared state store, handed to every reloader of one reload.
     */
    final class class_11558 {
    }
}
