// Stand-in for Minecraft's Vec3d (class_243): an immutable 3D position.
package net.minecraft;

/**
 * Equality is by identity here, unlike the game's vector, which compares coordinates.
 */
public class class_243 {

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public double method_10216() {
        return this.field_1352;
    }

    public double method_10214() {
        return this.field_1351;
    }

    public double method_10215() {
        return this.field_1350;
    }
}
