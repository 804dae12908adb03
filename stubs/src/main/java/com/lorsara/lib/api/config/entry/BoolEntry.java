// Stand-in for ToadLib's boolean config entry (BoolEntry): pressing flips it.
package com.lorsara.lib.api.config.entry;

import net.minecraft.class_2561;

public class BoolEntry extends ConfigEntry<Boolean> {
    public BoolEntry(String key, boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void cycle() {
        set(!get());
    }

    @Override
    public class_2561 valueText() {
        return class_2561.method_43470(get() ? "ON" : "OFF");
    }
}
