/*
 * Forwards each vertex call to a wrapped consumer. Separately, it keeps one block-model cache per
 * thread, which wrap creates lazily and remove discards.
 */
package com.lorsara.gpu_booster.api.util;

import com.lorsara.gpu_booster.client.rendering.BlockModelCache;

import net.minecraft.class_4588;

import org.jetbrains.annotations.NotNull;

public class WrappedVertexConsumer implements class_4588{

    /**
     * Starts as null on each thread so that wrap can detect the first call.
     */
    private static final ThreadLocal<BlockModelCache> CACHE = ThreadLocal.withInitial(() -> null);

    private final class_4588 src;

    public WrappedVertexConsumer(class_4588 src) {
        this.src = src;
    }

    /**
     * Only the first call on a thread, or the first after remove, builds a cache from the given
     * consumer. Later calls return that same cache whatever consumer they pass.
     */
    public static BlockModelCache wrap(class_4588 consumer) {
        BlockModelCache cached = CACHE.get();
        if(cached == null) {
            cached = new BlockModelCache(consumer);
            CACHE.set(cached);
        }
        return cached;
    }

    @Override
    public @NotNull class_4588 method_22912(float x, float y, float z) {
        // Returns the wrapped consumer's result rather than this, so chained calls continue on the
        // wrapped consumer.
        return this.src.method_22912(x, y, z);
    }

    @Override
    public @NotNull class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this.src.method_1336(red, green, blue, alpha);
    }

    @Override
    public @NotNull class_4588 method_39415(int argb) {
        return this.src.method_39415(argb);
    }

    @Override
    public @NotNull class_4588 method_22913(float u, float v) {
        return this.src.method_22913(u, v);
    }

    @Override
    public @NotNull class_4588 method_60796(int u, int v) {
        return this.src.method_60796(u, v);
    }

    @Override
    public @NotNull class_4588 method_22921(int u, int v) {
        return this.src.method_22921(u, v);
    }

    @Override
    public @NotNull class_4588 method_22914(float normalX, float normalY, float normalZ) {
        return this.src.method_22914(normalX, normalY, normalZ);
    }

    @Override
    public @NotNull class_4588 method_75298(float size) {
        return this.src.method_75298(size);
    }

    /**
     * Drops this thread's cache so the next wrap builds a new one.
     */
    public static void remove() {
        CACHE.remove();
    }
}
