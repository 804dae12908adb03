// Stand-in for Minecraft's TextRenderer (class_327): measures text in a fixed-width font.
package net.minecraft;

public class class_327 {

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
