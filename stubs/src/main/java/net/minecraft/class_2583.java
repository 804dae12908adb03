// Stand-in for Minecraft's Style (class_2583): the colour of a piece of text.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {

    public static final class_2583 field_24360 = new class_2583(null);

    private final class_124 color;

    private class_2583(class_124 color) {
        this.color = color;
    }

    /**
     * Keeps only the code, as colour; the game's style keeps its other attributes.
     */
    public class_2583 method_27706(class_124 formatting) {
        return new class_2583(formatting);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && s.color == this.color;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.color);
    }

    @Override
    public String toString() {
        return "Style{color=" + this.color + "}";
    }
}
