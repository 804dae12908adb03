// Stand-in for Minecraft's Formatting (class_124): chat formatting codes.
package net.minecraft;

public enum class_124 {
    field_1078('9');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + this.code;
    }
}
