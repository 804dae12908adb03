// Stand-in for Minecraft's WeatherEffectRenderer (class_9976): draws the rain and snow columns around the camera.
package net.minecraft;

import java.util.List;

public class class_9976 {

    private static final class_2960 field_53150 = class_2960.method_60656("textures/environment/rain.png");
    private static final class_2960 field_53151 = class_2960.method_60656("textures/environment/snow.png");

    // Column sizes per offset from the camera on a 32x32 grid (index (dz + 16) * 32 + dx + 16).
    private final float[] field_53155 = new float[1024];
    private final float[] field_53156 = new float[1024];

    public class_9976() {
        // Both tables are filled from a fixed bit pattern, giving sizes from 0.5 to 1.0; the
        // game's renderer instead stores, for each offset, a unit vector across the line to the
        // camera.
        for (int z = 0; z < 32; z++) {
            for (int x = 0; x < 32; x++) {
                this.field_53155[z * 32 + x] = 0.5f + ((x * 7 + z * 13) & 15) / 30.0f;
                this.field_53156[z * 32 + x] = 0.5f + ((x * 11 + z * 5) & 15) / 30.0f;
            }
        }
    }

    public void method_62320(class_4597 bufferSource, class_243 camera, class_12077 state) {
        if (!state.field_63101.isEmpty()) {
            class_4588 consumer = bufferSource.method_73477(class_12249.method_75992(field_53150, class_310.method_29611()));
            this.drawColumns(consumer, state.field_63101, camera, 1.0f, state.field_63104, state.field_63103);
        }
        if (!state.field_63102.isEmpty()) {
            class_4588 consumer = bufferSource.method_73477(class_12249.method_75992(field_53151, class_310.method_29611()));
            this.drawColumns(consumer, state.field_63102, camera, 0.8f, state.field_63104, state.field_63103);
        }
    }

    private void drawColumns(class_4588 consumer, List<class_9977> columns, class_243 camera, float baseAlpha, int radius, float intensity) {
        float radiusSq = radius * radius;
        for (class_9977 c : columns) {
            float dx = (float) (c.comp_3042() + 0.5 - camera.field_1352);
            float dz = (float) (c.comp_3043() + 0.5 - camera.field_1350);
            float t = Math.min((dx * dx + dz * dz) / radiusSq, 1.0f);
            int color = class_9848.method_61317((baseAlpha + (0.5f - baseAlpha) * t) * intensity);
            int o = (c.comp_3043() - (int) Math.floor(camera.field_1350) + 16) * 32 + c.comp_3042() - (int) Math.floor(camera.field_1352) + 16;
            // Halving these sizes and adding them along both x and z puts every quad on the same
            // diagonal, whereas the game's quads turn to face the camera.
            float hx = this.field_53155[o] / 2.0f;
            float hz = this.field_53156[o] / 2.0f;
            float top = (float) (c.comp_3045() - camera.field_1351);
            float bottom = (float) (c.comp_3044() - camera.field_1351);
            float u0 = c.comp_3046();
            float u1 = c.comp_3046() + 1.0f;
            float v0 = c.comp_3044() * 0.25f + c.comp_3047();
            float v1 = c.comp_3045() * 0.25f + c.comp_3047();
            consumer.method_22912(dx - hx, top, dz - hz).method_22913(u0, v0).method_39415(color).method_60803(c.comp_3048());
            consumer.method_22912(dx + hx, top, dz + hz).method_22913(u1, v0).method_39415(color).method_60803(c.comp_3048());
            consumer.method_22912(dx + hx, bottom, dz + hz).method_22913(u1, v1).method_39415(color).method_60803(c.comp_3048());
            consumer.method_22912(dx - hx, bottom, dz - hz).method_22913(u0, v1).method_39415(color).method_60803(c.comp_3048());
        }
    }

    // One weather column: block x and z, bottom and top y, texture offsets and packed light.
    public record class_9977(int comp_3042, int comp_3043, int comp_3044, int comp_3045, float comp_3046, float comp_3047, int comp_3048) {
    }
}
