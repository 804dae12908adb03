// Stand-in for Minecraft's ColorHelper (class_9848): packs ARGB colours.
package net.minecraft;

public final class class_9848 {

    private class_9848() {
    }

    // White with the given alpha (0..1 scaled to 0..255).
    public static int method_61317(float alpha) {
        int a = Math.max(0, Math.min(255, (int) Math.floor(alpha * 255.0f)));
        return a << 24 | 0xFFFFFF;
    }
}
