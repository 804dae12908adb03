// Stand-in for Minecraft's option value (class_7172, SimpleOption): holds one setting's current value.
package net.minecraft;

public class class_7172<T> {
    private final T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
