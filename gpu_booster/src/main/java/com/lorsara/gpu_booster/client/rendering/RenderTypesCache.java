package com.lorsara.gpu_booster.client.rendering;

import com.lorsara.gpu_booster.api.ext.ExtensionsAPI;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

/**
 * Render types are cached per identifier in a small array indexed by an int id. The key is a
 * 64-bit hash of the identifier.
 */
public class RenderTypesCache {

    private static final int SIZE = 32;

    private final Long2ObjectMap<class_1921[]> cache = new Long2ObjectOpenHashMap<>(128);

    /**
     * id must lie in 0..31. A null result is stored but not treated as cached, so func runs again
     * next time.
     */
    public class_1921 getOrCreateType(Function<class_2960, class_1921> func, class_2960 identifier, int id) {

        class_1921[] arr = make(identifier, SIZE * 3);

        class_1921 type = arr[id];
        if (type != null) return type;

        type = func.apply(identifier);
        arr[id] = type;
        return type;
    }

    public class_1921 getOrCreateType(class_2960 identifier, int id, Supplier<class_1921> creator) {
        class_1921[] arr = make(identifier, SIZE * 3);

        class_1921 type = arr[id];
        if (type != null) return type;

        type = creator.get();
        arr[id] = type;
        return type;
    }

    /**
     * id and flag are packed into one slot after the SIZE plain ones: id 3 with flag true gives
     * slot 39. Ids 0..31 therefore fill entries 32..95.
     */
    public class_1921 getOrCreateType(BiFunction<class_2960, Boolean, class_1921> func, class_2960 identifier, boolean flag, int id) {
        class_1921[] arr = make(identifier, SIZE * 3);

        int slot = SIZE + ((id << 1) | (flag ? 1 : 0));

        class_1921 type = arr[slot];
        if (type != null) return type;

        type = func.apply(identifier, flag);
        arr[slot] = type;
        return type;
    }

    /**
     * Every overload asks for the same length, so each array holds plain and flagged slots.
     * Identifiers with equal hashes share one array.
     */
    private class_1921[] make(class_2960 identifier, int size) {
        long key = ExtensionsAPI.hashOf(identifier);

        class_1921[] arr = cache.get(key);
        if (arr == null) {
            arr = new class_1921[size];
            cache.put(key, arr);
        }
        return arr;
    }
}
