// Stand-in for Minecraft's StringIdentifiable (class_3542): a constant's serialised name and a codec by that name.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public interface class_3542 {
    String method_15434();

    static <E extends Enum<E> & class_3542> Codec<E> method_28140(Supplier<E[]> values) {
        Map<String, E> byName = new HashMap<>();
        for (E e : values.get()) {
            byName.put(e.method_15434(), e);
        }
        return new Codec<>() {
            @Override
            public String encodeString(E value) {
                return value.method_15434();
            }

            @Override
            public Optional<E> decodeString(String name) {
                // An unknown name gives an empty Optional here, where the game's codec returns an
                // error result.
                return Optional.ofNullable(byName.get(name));
            }
        };
    }
}
