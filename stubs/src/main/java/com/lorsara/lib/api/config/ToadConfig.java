// Stand-in for ToadLib's config (ToadConfig): holds the registered entries in order; no saving.
package com.lorsara.lib.api.config;

import com.lorsara.lib.api.config.entry.ConfigEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.class_2561;

public class ToadConfig {
    private final Supplier<String> name;
    private final List<ConfigEntry<?>> entries = new ArrayList<>();

    public ToadConfig(Supplier<String> name, String modId) {
        this.name = name;
    }

    public <E extends ConfigEntry<?>> E register(E entry) {
        entries.add(entry);
        return entry;
    }

    public List<ConfigEntry<?>> entries() {
        return Collections.unmodifiableList(entries);
    }

    public class_2561 title() {
        return class_2561.method_43470(name.get());
    }
}
