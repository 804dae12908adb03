// Stand-in for ToadLib's entry factories (CommonEntries): only createEnum.
package com.lorsara.lib.api.config.entry;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import net.minecraft.class_2561;

public final class CommonEntries {
    private CommonEntries() {
    }

    public static <T> EnumEntry<T> createEnum(String key, T defaultValue, T[] values, Function<T, class_2561> text, Codec<T> codec) {
        return new EnumEntry<>(key, defaultValue, values, text);
    }
}
