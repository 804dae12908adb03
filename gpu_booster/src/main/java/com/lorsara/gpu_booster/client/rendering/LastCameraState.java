/*
 * Snapshot of a camera's position, rotation quaternion, eye height and pt, compared field by field
 * against a live camera.
 */
package com.lorsara.gpu_booster.client.rendering;

import net.minecraft.class_4184;

public class LastCameraState {

    public double x;
    public double y;
    public double z;

    public double rx;
    public double ry;
    public double rz;
    public double rw;

    public float eyeHeight;

    public float pt;

    /**
     * Overloads, not overrides, Object.equals; uses exact == on every field, so any tiny change
     * reports a difference.
     */
    public boolean equals(class_4184 cam) {
        return x == cam.method_71156().method_10216()
                && y == cam.method_71156().method_10214()
                && z == cam.method_71156().method_10215()
                && rx == cam.method_23767().x
                && ry == cam.method_23767().y
                && rz == cam.method_23767().z
                && rw == cam.method_23767().w
                && eyeHeight == cam.field_18721
                && pt == cam.method_55437();
    }
}
