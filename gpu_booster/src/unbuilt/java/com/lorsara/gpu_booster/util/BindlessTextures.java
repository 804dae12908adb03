/*
 * Keeps one bindless handle per GL texture name with a reference count, using the ARB or NV
 * bindless extension chosen by the caller's type, and writes handles into shader uniforms.
 * getOrCreateBindless adds a reference or makes a new handle, unbind removes one and makes the
 * handle non-resident at zero, and unbindAll releases every cached handle. upload joins these by
 * fetching the handle for shader texture slot i and writing it to uniform "Sampler" + i. Cache
 * methods assert the render thread and are synchronized on the class.
 */
package com.lorsara.gpu_booster.util;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.util.gl.GBGL;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5944;

import org.lwjgl.opengl.ARBBindlessTexture;
import org.lwjgl.opengl.NVBindlessTexture;

@Environment(EnvType.CLIENT)
public class BindlessTextures {

    /**
     * Keyed by GL texture name; entries are added only by getOrCreateBindless and removed by
     * unbind, unbindAll or a stale-entry check.
     */
    private static final Int2ObjectMap<Resident> CACHE = new Int2ObjectOpenHashMap<>();

    /**
     * True only when an entry exists and its handle is still resident according to the configured
     * extension.
     */
    public static boolean containsHandleOf(int textureId){
        Resident e = CACHE.get(textureId);
        return e != null && isBindlessAlive(e.id());
    }

    /**
     * Sets uniform "Sampler" + i to the bindless handle of the texture in shader slot i.
     */
    public static void upload(class_5944 program, int i){
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        // Each call adds a reference through getOrCreateBindless, so every upload needs a matching
        // unbind; a texture name of 0 or less yields handle 0, which is still written when the
        // uniform exists.
        handle(type, program.method_1270(), "Sampler" + i, getOrCreateBindless(type, RenderSystem.getShaderTexture(i)));
    }


    public static void bind(BindlessTextureType type, long handle) {
        // Makes a handle resident; the cache does not call this itself, and any type other than
        // ARB or NVIDIA does nothing.
        switch (type) {
            case ARB -> ARBBindlessTexture.glMakeTextureHandleResidentARB(handle);
            case NVIDIA -> NVBindlessTexture.glMakeTextureHandleResidentNV(handle);
        }
    }

    public static synchronized void unbind(BindlessTextureType type, int textureId) {
        RenderSystem.assertOnRenderThreadOrInit();
        final Resident e = CACHE.get(textureId);
        if (e == null) return;
        e.decreaseRefCount();
        // The handle is released only when the count reaches zero, so after two uploads of one
        // texture the first unbind just lowers the count to 1.
        if (e.refCount() > 0) return;
        final long id = e.id();
        // A handle that is no longer resident is not released again, but its entry is still
        // dropped.
        if (isBindlessAlive(id)) unbind0(type, id);
        CACHE.remove(textureId);
    }

    public static synchronized void unbindAll(BindlessTextureType type) {
        RenderSystem.assertOnRenderThreadOrInit();
        for (final Resident r : CACHE.values()) {
            // Failures on one handle are swallowed so the remaining handles are still released and
            // the cache cleared.
            try { if (isBindlessAlive(r.id())) unbind0(type, r.id()); }catch (Throwable ignored) {}
        }
        CACHE.clear();
    }

    public static boolean handle(BindlessTextureType type, int program, String name, long handle) {
        final int loc = GBGL.glGetUniformLocation(program, name);
        // A negative location means the program has no active uniform of that name; nothing is
        // written and false is returned.
        if (loc >= 0) {
            if (type == BindlessTextureType.ARB) {
                ARBBindlessTexture.glProgramUniformHandleui64ARB(program, loc, handle);
            }else {
                NVBindlessTexture.glProgramUniformHandleui64NV(program, loc, handle);
            }
            return true;
        }
        return false;
    }

    public static synchronized long getOrCreateBindless(BindlessTextureType type, int texture) {
        RenderSystem.assertOnRenderThreadOrInit();
        // Texture names of 0 or less get handle 0 and no cache entry.
        if (texture <= 0) return 0L;

        Resident entry = CACHE.get(texture);
        if (entry != null) {
            if (isBindlessAlive(entry.id())) {
                entry.increaseRefCount();
                return entry.id();
            }
            // A cached handle that is no longer resident is discarded with its count, and a fresh
            // handle starts again at count 1.
            CACHE.remove(texture);
        }

        final long handle = createBindless0(type, texture);
        // A zero handle, from the driver or from an unsupported type, is not cached.
        if (handle == 0L) return 0L;

        CACHE.put(texture, new Resident(handle,  1));
        return handle;
    }

    public static boolean isBindlessAlive(long id) {
        RenderSystem.assertOnRenderThreadOrInit();
        // The extension is chosen from the config here, not from a caller's type argument.
        return GPUBooster.CONFIG.bindlessTexture.get() == BindlessTextureType.NVIDIA ?
                NVBindlessTexture.glIsTextureHandleResidentNV(id) :
                ARBBindlessTexture.glIsTextureHandleResidentARB(id);
    }

    private static long createBindless0(BindlessTextureType type, int texture) {
        return switch (type) {
            case ARB -> ARBBindlessTexture.glGetTextureHandleARB(texture);
            case NVIDIA -> NVBindlessTexture.glGetTextureHandleNV(texture);
            default -> 0L;
        };
    }

    private static void unbind0(BindlessTextureType type, long handle) {
        switch (type) {
            case ARB -> ARBBindlessTexture.glMakeTextureHandleNonResidentARB(handle);
            case NVIDIA -> NVBindlessTexture.glMakeTextureHandleNonResidentNV(handle);
        }
    }

    /**
     * Pairs a bindless handle with the number of outstanding getOrCreateBindless references to it.
     */
    public static class Resident{

        private final long id;
        private int refCount;

        public Resident(long id, int refCount) {
            this.id = id;
            this.refCount = refCount;
        }

        public long id() {return id;}

        public int refCount() {return refCount;}

        public void increaseRefCount() { this.refCount++; }

        public void decreaseRefCount() { this.refCount--; }

    }
}
