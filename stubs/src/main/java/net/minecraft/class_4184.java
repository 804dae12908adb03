// Stand-in for Minecraft's Camera (class_4184): position, rotation, eye height and partial tick of the last setup.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {

    private final class_243 position;
    private final Quaternionf rotation;
    public float field_18721;
    private final float partialTick;

    /**
     * Takes the state the game's setup would leave behind.
     */
    public class_4184(class_243 position, Quaternionf rotation, float eyeHeight, float partialTick) {
        this.position = position;
        this.rotation = new Quaternionf(rotation);
        this.field_18721 = eyeHeight;
        this.partialTick = partialTick;
    }

    public class_243 method_71156() {
        return this.position;
    }

    public Quaternionf method_23767() {
        return this.rotation;
    }

    public float method_55437() {
        return this.partialTick;
    }
}
