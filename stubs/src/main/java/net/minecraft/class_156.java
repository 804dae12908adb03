// Stand-in for Minecraft's Util (class_156): memoize, make-and-init, and the OS handle that opens links.
package net.minecraft;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_156 {

    private static final Logger LOGGER = LoggerFactory.getLogger("Util");
    /**
     * Keeps the raw os.name string and prints it as is, whereas the game sorts the system into a
     * fixed set of operating-system kinds.
     */
    private static final class_158 OS = new class_158(System.getProperty("os.name"));

    private class_156() {
    }

    public static <T> T method_654(T obj, Consumer<T> init) {
        init.accept(obj);
        return obj;
    }

    public static <T, R> Function<T, R> method_34866(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> cache.computeIfAbsent(t, function);
    }

    public static <T, U, R> BiFunction<T, U, R> method_34865(BiFunction<T, U, R> function) {
        Map<Map.Entry<T, U>, R> cache = new ConcurrentHashMap<>();
        return (t, u) -> cache.computeIfAbsent(Map.entry(t, u), key -> function.apply(key.getKey(), key.getValue()));
    }

    public static class_158 method_668() {
        return OS;
    }

    public static class class_158 {

        private final String name;

        class_158(String name) {
            this.name = name;
        }

        public void method_673(URI uri) {
            // The stand-in opens no browser; it only says what the game would open.
            LOGGER.info("Opening {}", uri);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
