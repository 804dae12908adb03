package com.lorsara.gpu_booster.api.ext;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectOpenCustomHashSet;

/**
 * Holds one instance per group of values that the strategy calls equal, and counts how often a
 * held instance was handed out in place of a new one.
 */
public class ObjectDeduplicator<T> {

    private final ObjectOpenCustomHashSet<T> values;

    private long seen = 0;
    private long shared = 0;

    public ObjectDeduplicator(Hash.Strategy<T> strategy) {
        this.values = new ObjectOpenCustomHashSet<>(strategy);
    }

    /**
     * Returns the held value equal to value, or holds value and returns it.
     */
    public synchronized T deduplicate(T value) {
        seen++;
        int held = values.size();
        T result = values.addOrGet(value);
        if (values.size() == held) shared++;
        return result;
    }

    /**
     * Drops every held value and the statistics.
     */
    public synchronized void clearCache() {
        values.clear();
        seen = 0;
        shared = 0;
    }

    @Override
    public synchronized String toString() {
        return "seen " + seen + ", shared " + shared + ", held " + values.size();
    }
}
