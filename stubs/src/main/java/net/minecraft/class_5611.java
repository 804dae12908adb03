// Stand-in for Minecraft's UV pair (class_5611): a texture u/v packed into one long as float bits.
package net.minecraft;

public final class class_5611 {

    private class_5611() {
    }

    public static long pack(float u, float v) {
        return (long) Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL;
    }

    public static float method_76641(long packed) {
        return Float.intBitsToFloat((int) (packed >>> 32));
    }

    public static float method_76642(long packed) {
        return Float.intBitsToFloat((int) packed);
    }
}
