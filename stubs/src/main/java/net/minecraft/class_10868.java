// Stand-in for Minecraft's GL texture (class_10868, GlTexture): usage bits and a GL texture name.
package net.minecraft;

public class class_10868 {

    private final int usage;
    private final int glId;

    public class_10868(int usage, int glId) {
        this.usage = usage;
        this.glId = glId;
    }

    public int usage() {
        return usage;
    }

    public int method_68427() {
        return glId;
    }
}
