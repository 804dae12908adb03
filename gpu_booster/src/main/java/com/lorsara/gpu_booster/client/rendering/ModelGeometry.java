/*
 * Holds a copied vertex list in the 14-float-per-vertex layout that BlockModelCache fills, and
 * plays it back into any vertex consumer. Replay emits one chained vertex call per stored vertex,
 * in stored order.
 */
package com.lorsara.gpu_booster.client.rendering;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

public record ModelGeometry(float[] vertices) {

    /**
     * size counts vertices, not floats: size 4 copies 4 * 14 = 56 floats; arraycopy throws if tmp
     * holds fewer.
     */
    public static ModelGeometry make(float[] tmp, int size) {
        float[] arr = new float[size * 14];
        System.arraycopy(tmp, 0, arr, 0, arr.length);
        return new ModelGeometry(arr);
    }

    public void replay(class_4587.class_4665 pose, class_4588 consumer) {
        // Integer division drops any trailing partial vertex, though make always yields whole
        // ones.
        int totalVertices = vertices.length / 14;

        for (int i = 0; i < totalVertices; i++) {
            int offset = i * 14;
            float x = vertices[offset];
            float y = vertices[offset + 1];
            float z = vertices[offset + 2];
            float r = vertices[offset + 3];
            float g = vertices[offset + 4];
            float b = vertices[offset + 5];
            float a = vertices[offset + 6];
            float u = vertices[offset + 7];
            float v = vertices[offset + 8];
            // Casts undo the float storage of the int overlay and light values.
            int overlay = (int) vertices[offset + 9];
            int light = (int) vertices[offset + 10];
            float nx = vertices[offset + 11];
            float ny = vertices[offset + 12];
            float nz = vertices[offset + 13];

            consumer.method_56824(pose, x, y, z)
                    .method_22915(r, g, b, a)
                    .method_22913(u, v)
                    .method_22922(overlay)
                    .method_60803(light)
                    .method_60831(pose, nx, ny, nz);
        }
    }
}
