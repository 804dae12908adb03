// Stand-in for Minecraft's VertexConsumer (class_4588): takes vertex elements one call at a time.
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public interface class_4588 {

    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_39415(int argb);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float normalX, float normalY, float normalZ);

    class_4588 method_75298(float size);

    default void method_22920(class_4587.class_4665 pose, class_777 quad, float[] brightness,
                              float r, float g, float b, float alpha, int[] lightmap, int overlay) {
        class_2350 face = quad.comp_3723();
        // The face normal goes through the normal matrix without normalisation here, unlike the
        // game's pose entry.
        Vector3f normal = pose.method_23762().transform(face.method_10148(), face.method_10164(), face.method_10165(), new Vector3f());
        for (int k = 0; k < 4; k++) {
            Vector3fc pos = quad.method_76648(k);
            long uv = quad.method_76649(k);
            Vector3f p = pose.method_23761().transformPosition(pos.x(), pos.y(), pos.z(), new Vector3f());
            this.method_22912(p.x, p.y, p.z)
                    .method_22915(r * brightness[k], g * brightness[k], b * brightness[k], alpha)
                    .method_22913(class_5611.method_76641(uv), class_5611.method_76642(uv))
                    .method_22922(overlay)
                    .method_60803(lightmap[k])
                    .method_22914(normal.x, normal.y, normal.z);
        }
    }

    default class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f p = pose.method_23761().transformPosition(x, y, z, new Vector3f());
        return this.method_22912(p.x, p.y, p.z);
    }

    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this.method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }

    default class_4588 method_22922(int overlay) {
        return this.method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default class_4588 method_60803(int light) {
        return this.method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    default class_4588 method_60831(class_4587.class_4665 pose, float normalX, float normalY, float normalZ) {
        // The result is not normalised here; the game's pose entry normalises the transformed
        // normal unless it knows the matrix keeps unit length.
        Vector3f n = pose.method_23762().transform(normalX, normalY, normalZ, new Vector3f());
        return this.method_22914(n.x, n.y, n.z);
    }
}
