package com.lorsara.gpu_booster.api.ext;

import java.nio.ByteBuffer;

import net.minecraft.class_2960;

import org.jetbrains.annotations.ApiStatus;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.xxhash.XXHash;

/**
 * Interfaces and classes to access some reimplementations of vanilla functions or even additional functions
 */
public class ExtensionsAPI {

    /**
     * Returns long hash of provided Identifier
     * @param id source Identifier
     * @return hash id
     */
    public static long hashOf(class_2960 id) {
        // The cast requires every class_2960 to also implement XXIdentifierHash; any other
        // instance throws ClassCastException.
        return ((XXIdentifierHash)id).getOrComputeHash();
    }

    /**
     * Returns long hash computed from provided buffer
     * @param buffer source buffer
     * @return hash id
     */
    public static long key(ByteBuffer buffer) {
        return XXHash.XXH3_64bits(buffer);
    }

    // Hashes the namespace, then the path seeded with the namespace hash
    @ApiStatus.Internal
    public static long key(class_2960 id) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Strings are encoded without a null terminator, so only the characters' bytes are
            // hashed. Both buffers live on the thread's stack and are freed when the block exits.
            ByteBuffer ns   = stack.UTF8(id.method_12836(), false);
            ByteBuffer path = stack.UTF8(id.method_12832(), false);
            long namespaceHash = XXHash.XXH3_64bits(ns);
            // Seeding the path hash with the namespace hash makes the same path in two namespaces
            // give different keys.
            return XXHash.XXH3_64bits_withSeed(path, namespaceHash);
        }
    }
}
