// Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, with the game's factories and checks.
package net.minecraft;

public class class_2960 {

    private final String field_13353;
    private final String field_13355;

    /**
     * Public here and unchecked, so invalid characters pass; the game's constructor is private and
     * reached through validating factories such as those below.
     */
    public class_2960(String namespace, String path) {
        this.field_13353 = namespace;
        this.field_13355 = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(method_48253(namespace, path), method_48254(namespace, path));
    }

    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i < 0 ? method_60656(id) : method_60655(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }

    public static class_2960 method_43902(String namespace, String path) {
        return method_20209(namespace) && method_20207(path) ? new class_2960(namespace, path) : null;
    }

    public static class_2960 method_12838(String id, char separator) {
        int i = id.indexOf(separator);
        if (i < 0) {
            return method_20207(id) ? new class_2960("minecraft", id) : null;
        }
        String path = id.substring(i + 1);
        String namespace = i == 0 ? "minecraft" : id.substring(0, i);
        return method_43902(namespace, path);
    }

    public class_2960 method_45136(String path) {
        return new class_2960(this.field_13353, method_48254(this.field_13353, path));
    }

    public String method_12836() {
        return this.field_13353;
    }

    public String method_12832() {
        return this.field_13355;
    }

    public static boolean method_20209(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    public static boolean method_20207(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    private static String method_48253(String namespace, String path) {
        if (!method_20209(namespace)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        return namespace;
    }

    private static String method_48254(String namespace, String path) {
        if (!method_20207(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2960 id && this.field_13353.equals(id.field_13353) && this.field_13355.equals(id.field_13355);
    }

    @Override
    public int hashCode() {
        return 31 * this.field_13353.hashCode() + this.field_13355.hashCode();
    }

    @Override
    public String toString() {
        return this.field_13353 + ":" + this.field_13355;
    }
}
