// Stand-in for ToadLib's enum config entry (EnumEntry): pressing steps to the next value, wrapping.
package com.lorsara.lib.api.config.entry;

import java.util.function.Function;
import net.minecraft.class_2561;

public class EnumEntry<T> extends ConfigEntry<T> {
    private final T[] values;
    private final Function<T, class_2561> text;

    EnumEntry(String key, T defaultValue, T[] values, Function<T, class_2561> text) {
        super(key, defaultValue);
        this.values = values;
        this.text = text;
    }

    @Override
    public void cycle() {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == get()) {
                set(values[(i + 1) % values.length]);
                return;
            }
        }
    }

    @Override
    public class_2561 valueText() {
        return text.apply(get());
    }
}
