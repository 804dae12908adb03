package com.lorsara.gpu_booster.client.rendering;

import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

/**
 * Keeps one slot array per identifier. A null result from the factory is never stored, so it is
 * built again on every call.
 */
public class RenderTypesCache {
    private final Object2ObjectMap<class_2960, class_1921[]> cache = new Object2ObjectOpenHashMap<>(128);

    public class_1921 getOrCreateType(Function<class_2960, class_1921> func, class_2960 identifier, int index) {

        class_1921[] types = cache.get(identifier);
        if(types == null) {
            // The index must be in 0..29. Any other value throws ArrayIndexOutOfBoundsException.
            types = new class_1921[90];
            cache.put(identifier, types);
        }

        class_1921 type = types[index];
        if (type != null) return type;

        type = func.apply(identifier);
        types[index] = type;

        return type;
    }

    /**
     * Возвращает из кеша или создаёт новый кастомный {@link class_1921} по идентификатору, с указанным индексом
     *
     * @param identifier - Идентификатор.
     * @param index - Индекс.
     * @param supplier - Функция для создания кастомного {@link class_1921}.
     *
     * @return Кастомный {@code class_1921}.
     * */
    public class_1921 getOrCreateType(class_2960 identifier, int index, Supplier<class_1921> supplier) {
        class_1921[] types = cache.get(identifier);
        if(types == null) {
            types = new class_1921[90];
            cache.put(identifier, types);
        }

        class_1921 type = types[index];
        if (type != null) {
            return type;
        }

        type = supplier.get();
        types[index] = type;

        return type;
    }

    public class_1921 getOrCreateType(BiFunction<class_2960, Boolean, class_1921> func, class_2960 identifier, boolean flag, int index) {

        class_1921[] types = cache.get(identifier);
        if(types == null) {
            // After the 30 plain slots, each index has two slots, one for each flag value.
            types = new class_1921[90];
            cache.put(identifier, types);
        }
        // Флаг хранится в младшем бите слота
        int slot = 30 + ((index << 1) | (flag ? 1 : 0));

        // Index 5 with flag true maps to slot 41, so indices 0..29 fill slots 30..89.
        class_1921 type = types[slot];
        if (type != null) return type;

        type = func.apply(identifier, flag);
        types[slot] = type;

        return type;
    }
}
