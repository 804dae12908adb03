package com.lorsara.gpu_booster.api.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorsara.gpu_booster.client.resource.DeduplicationLoader;

import it.unimi.dsi.fastutil.Hash;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_3302;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.util.xxhash.XXHash;

class IdentifierDedupTest {

    @Test
    void factoriesReturnOneSharedInstance() {
        class_2960 id = class_2960.method_60655("gb", "dedup/path");
        assertSame(id, class_2960.method_60655("gb", "dedup/path"));
        assertSame(id, class_2960.method_43902("gb", "dedup/path"));
        assertSame(id, class_2960.method_12838("gb:dedup/path", ':'));
        assertSame(class_2960.method_60655("minecraft", "stone"), class_2960.method_60656("stone"));
        assertSame(class_2960.method_60655("gb", "other"), id.method_45136("other"));
        assertThrows(IllegalArgumentException.class, () -> id.method_45136("Bad Path"));
    }

    @Test
    void separatorFactoryCases() {
        assertEquals("minecraft:path", class_2960.method_12838(":path", ':').toString());
        assertEquals("ns:path", class_2960.method_12838("ns:path", ':').toString());
        assertSame(class_2960.method_60656("path"), class_2960.method_12838("path", ':'));
        assertNull(class_2960.method_12838("Bad:path", ':'));
        assertNull(class_2960.method_12838("ns:Bad", ':'));
        assertNull(class_2960.method_12838("Bad", ':'));
    }

    @Test
    void invalidNamespaceOrPathGivesNull() {
        assertNull(class_2960.method_43902("Bad NS", "path"));
        assertNull(class_2960.method_43902("ns", "Bad Path"));
    }

    @Test
    void keysAreXxh3OfNamespaceThenPathSeeded() {
        class_2960 id = class_2960.method_60655("gb", "key/path");
        long expected = XXHash.XXH3_64bits_withSeed(bytes("key/path"), XXHash.XXH3_64bits(bytes("gb")));
        assertEquals(expected, ExtensionsAPI.key(id));
        assertEquals(expected, ExtensionsAPI.hashOf(id));
        assertEquals(expected, ((XXIdentifierHash) (Object) id).getOrComputeHash());
        assertEquals(Long.hashCode(expected), ((XXIdentifierHash) (Object) id).getHashAsInt());
        assertEquals(XXHash.XXH3_64bits(bytes("x")), ExtensionsAPI.key(bytes("x")));
    }

    @Test
    void collidingKeysReplaceTheEntryAndStayCorrect() {
        assertEquals("Aa".hashCode(), "BB".hashCode());
        class_2960 aa = ObjectDeduplicators.deduplicate("x", "Aa");
        class_2960 bb = ObjectDeduplicators.deduplicate("x", "BB");
        assertEquals("BB", bb.method_12832());
        class_2960 again = ObjectDeduplicators.deduplicate("x", "Aa");
        assertEquals("x:Aa", again.toString());
        assertNotSame(aa, again);
    }

    @Test
    void reloadLogsAndClearsTheCaches() {
        class_2960 before = class_2960.method_60655("gb", "reload");
        new DeduplicationLoader().method_25931(new class_3302.class_11558(), Runnable::run, Runnable::run).join();
        assertNotSame(before, class_2960.method_60655("gb", "reload"));
    }

    @Test
    void deduplicatorCountsSeenSharedAndHeld() {
        ObjectDeduplicator<String> strings = new ObjectDeduplicator<>(new Hash.Strategy<>() {
            @Override
            public int hashCode(String s) {
                return Objects.hashCode(s);
            }

            @Override
            public boolean equals(String a, String b) {
                return Objects.equals(a, b);
            }
        });
        String first = new String("a");
        assertSame(first, strings.deduplicate(first));
        assertSame(first, strings.deduplicate(new String("a")));
        strings.deduplicate("b");
        assertEquals("seen 3, shared 1, held 2", strings.toString());
        strings.clearCache();
        assertEquals("seen 0, shared 0, held 0", strings.toString());
    }

    private static ByteBuffer bytes(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return BufferUtils.createByteBuffer(b.length).put(b).flip();
    }
}
