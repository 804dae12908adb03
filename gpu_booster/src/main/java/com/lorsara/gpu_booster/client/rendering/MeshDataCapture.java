/*
 * Static mailbox for describing one mesh: vertex format, first-vertex pointer, vertex and index
 * counts, and index width. Setters store values that getters later return. The pointer and counts
 * use -1 to mean unset. Only the format is per thread; the other fields are shared by all threads.
 */
package com.lorsara.gpu_booster.client.rendering;

import com.mojang.blaze3d.vertex.VertexFormat;

public class MeshDataCapture {

    /**
     * Per thread, unlike the other fields, and null until setFormat is called on that thread.
     */
    private static final ThreadLocal<VertexFormat> CURRENT_FORMAT = ThreadLocal.withInitial(() -> null);

    private static long VERT_POINTER = -1L;

    private static int CURRENT_VERTEX_COUNT = -1;
    private static int CURRENT_INDEX_COUNT = -1;
    private static boolean SHORT_INDICES = false;

    public static void setFormat(VertexFormat format) {
        CURRENT_FORMAT.set(format);
    }

    public static void setVertexCount(int count) {
        CURRENT_VERTEX_COUNT = count;
    }

    public static void setIndexCount(int count, boolean shortIdx) {
        CURRENT_INDEX_COUNT = count;
        SHORT_INDICES = shortIdx;
    }

    public static void setFirstVert(long pointer) {
        VERT_POINTER = pointer;
    }

    public static VertexFormat getFormat() {
        return CURRENT_FORMAT.get();
    }

    public static int  vertexCount() {
        return CURRENT_VERTEX_COUNT;
    }

    public static int indexCount() {
        return CURRENT_INDEX_COUNT;
    }

    public static boolean isShortIndices() {
        return SHORT_INDICES;
    }

    public static long getFirstVertPos() {
        return VERT_POINTER;
    }

    /**
     * Resets only the two counts; the pointer, index width and format keep their last values.
     */
    public static void destroyCounters() {
        CURRENT_VERTEX_COUNT = -1;
        CURRENT_INDEX_COUNT = -1;
    }
}
