/*
 * Caches RenderType instances per identifier, keyed by the identifier's long hash, in arrays of 96
 * slots that are filled lazily on first request. All three getOrCreateType overloads call make to
 * find or insert the array, then return the stored type or build one through the given function or
 * supplier and store it. The plain overloads index by id directly, while the flagged overload
 * packs id and flag into slots 32 to 95.
 */
package com.lorsara.gpu_booster.client.rendering;

import com.lorsara.gpu_booster.api.ext.IdentifierHash;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class RenderTypesCache
{
    /**
     * Arrays get three times this length: room for 32 plain slots plus 64 flag-packed ones.
     */
    private static final int SIZE = 32;
    /**
     * Maps the long hash from IdentifierHash to that identifier's slot array; arrays are never
     * removed once added.
     */
    private final Long2ObjectMap<RenderType[]> cache;

    public RenderTypesCache()
    {
        this.cache = new Long2ObjectOpenHashMap<>(128);
    }

    public RenderType getOrCreateType(Function<Identifier, RenderType> func, Identifier identifier, int id)
    {
        RenderType[] types = this.make(identifier, SIZE * 3);
        RenderType type = types[id];
        // A stored null counts as missing, so a func that returns null is called again on every
        // lookup.
        if (type != null) return type;
        type = func.apply(identifier);
        types[id] = type;
        return type;
    }

    /**
     * Works like the function overload, but the creator builds the type without being given the
     * identifier.
     */
    public RenderType getOrCreateType(Identifier identifier, int id, Supplier<RenderType> creator)
    {
        RenderType[] types = this.make(identifier, SIZE * 3);
        RenderType type = types[id];
        if (type != null) return type;
        type = creator.get();
        types[id] = type;
        return type;
    }

    public RenderType getOrCreateType(BiFunction<Identifier, Boolean, RenderType> func, Identifier identifier, boolean flag, int id)
    {
        RenderType[] types = this.make(identifier, SIZE * 3);
        // Packs id and flag into one slot after the SIZE plain ones: id 5 with flag true gives 43,
        // so ids 0..31 fill 32..95.
        int slot = SIZE + ((id << 1) | (flag ? 1 : 0));
        RenderType type = types[slot];
        if (type != null) return type;
        type = func.apply(identifier, flag);
        types[slot] = type;
        return type;
    }

    /**
     * Every overload asks for the same length, so each array holds plain and flagged slots.
     */
    private RenderType[] make(Identifier identifier, int size)
    {
        // The cast through Object lets the compiler accept treating an Identifier as
        // IdentifierHash; it only succeeds if the runtime class implements that interface,
        // otherwise it throws ClassCastException.
        long key = ((IdentifierHash)(Object)identifier).getOrComputeHash();
        RenderType[] types = this.cache.get(key);

        // The first request for an identifier stores an all-null array, so every later overload
        // finds and fills that same array.
        if (types == null)
        {
            types = new RenderType[size];
            this.cache.put(key, types);
        }

        return types;
    }
}
