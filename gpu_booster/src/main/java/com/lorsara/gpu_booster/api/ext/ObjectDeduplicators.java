/*
 * Interns identifiers by passing namespace and path strings through separate deduplicators, then
 * caching the identifier under a 64-bit key built from both string hashes. All three caches are
 * static and shared; deduplicate is synchronized, while clear is not.
 */
package com.lorsara.gpu_booster.api.ext;

import com.lorsara.gpu_booster.client.GPUBooster;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.class_2960;

public class ObjectDeduplicators {

    private static final ObjectDeduplicator<String> NAMESPACES = new ObjectDeduplicator<>(new Hash.Strategy<>() {
        @Override
        public int hashCode(String s) {
            return s.hashCode();
        }
        @Override
        public boolean equals(String a, String b) {
            return a.equals(b);
        }
    });

    private static final ObjectDeduplicator<String> PATHS = new ObjectDeduplicator<>(new Hash.Strategy<>() {
        @Override
        public int hashCode(String s) {
            return s.hashCode();
        }
        @Override
        public boolean equals(String a, String b) {
            return a.equals(b);
        }
    });

    private static final Long2ObjectMap<class_2960> IDENTIFIERS = new Long2ObjectOpenHashMap<>();

    public static synchronized class_2960 deduplicate(String namespace, String path) {
        namespace = NAMESPACES.deduplicate(namespace);
        path = PATHS.deduplicate(path);

        // The namespace hash fills the high 32 bits and the masked path hash fills the low 32, so
        // hashes 1 and -1 give 0x1_FFFFFFFF; without the mask, sign extension of -1 would set
        // every high bit.
        long key = ((long) namespace.hashCode() << 32) ^ (path.hashCode() & 0xFFFFFFFFL);

        class_2960 id = IDENTIFIERS.get(key);
        // Comparing the strings catches two pairs that share a key; on such a collision the new
        // identifier replaces the stored one.
        if (id != null && id.method_12836().equals(namespace) && id.method_12832().equals(path)) return id;

        id = new class_2960(namespace, path);
        IDENTIFIERS.put(key, id);
        return id;
    }

    public static void clear() {
        NAMESPACES.clearCache();
        PATHS.clearCache();
        IDENTIFIERS.clear();
    }

    public static void printDebug() {
        GPUBooster.LOGGER.debug("Identifier namespaces dedup-statistics {}", NAMESPACES);
        GPUBooster.LOGGER.debug("Identifier paths dedup-statistics {}", PATHS);
    }
}
