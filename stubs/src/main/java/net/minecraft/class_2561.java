// Stand-in for Minecraft's Text (class_2561): a literal or a translation key (resolved from assets/*/lang/en_us.json) with a style.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class class_2561 {
    private final String text;
    private final boolean translatable;
    private final class_2583 style;

    private class_2561(String text, boolean translatable, class_2583 style) {
        this.text = text;
        this.translatable = translatable;
        this.style = style;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true, class_2583.field_24360);
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, false, class_2583.field_24360);
    }

    public class_2561 method_27696(class_2583 style) {
        return new class_2561(text, translatable, style);
    }

    public String method_10851() {
        // Strings come only from English files found on the class path, not from the player's
        // chosen language or resource packs; an unknown key gives the key itself, as in the game.
        return translatable ? Lang.MAP.getOrDefault(text, text) : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2561 t && t.translatable == translatable && t.text.equals(text) && Objects.equals(t.style, style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, style);
    }

    @Override
    public String toString() {
        return (translatable ? "translation{key='" : "literal{") + text + (translatable ? "'}" : "}");
    }

    /** English strings of every assets/NAMESPACE/lang/en_us.json on the class path, read on first use. */
    private static final class Lang {
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                for (URL url : Collections.list((loader != null ? loader : ClassLoader.getSystemClassLoader()).getResources("assets"))) {
                    if (url.getProtocol().equals("jar")) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                read(jar.getInputStream(e), map);
                            }
                        }
                    } else if (url.getProtocol().equals("file")) {
                        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Path.of(url.toURI()))) {
                            for (Path dir : dirs) {
                                Path lang = dir.resolve("lang/en_us.json");
                                if (Files.isRegularFile(lang)) {
                                    read(Files.newInputStream(lang), map);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return map;
        }

        private static void read(InputStream in, Map<String, String> map) throws IOException {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
