// Stand-in for ToadLib's shared config entry base: a keyed value that starts at its default and changes.
package com.lorsara.lib.api.config.entry;

import com.lorsara.lib.api.config.util.DeprecationRule;
import com.lorsara.lib.api.config.util.PerformanceImpact;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

public abstract class ConfigEntry<T> {
    private final String key;
    private T value;
    private class_2561 title;
    private class_2561 description;
    private PerformanceImpact impact;
    private final List<DeprecationRule> rules = new ArrayList<>();

    protected ConfigEntry(String key, T defaultValue) {
        this.key = key;
        this.value = defaultValue;
        this.title = class_2561.method_43470(key);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /** Moves to the next value (what pressing the entry's button does). */
    public abstract void cycle();

    public abstract class_2561 valueText();

    public String key() {
        return key;
    }

    public class_2561 title() {
        return title;
    }

    public class_2561 description() {
        return description;
    }

    public PerformanceImpact impact() {
        return impact;
    }

    public List<DeprecationRule> deprecationRules() {
        return rules;
    }

    public ConfigEntry<T> addTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigEntry<T> addDescription(class_2561 description) {
        this.description = description;
        return this;
    }

    public ConfigEntry<T> withPerformanceImpact(PerformanceImpact impact) {
        this.impact = impact;
        return this;
    }

    public ConfigEntry<T> addDeprecationRule(DeprecationRule rule) {
        rules.add(rule);
        return this;
    }
}
