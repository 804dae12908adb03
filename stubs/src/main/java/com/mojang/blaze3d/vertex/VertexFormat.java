// Stand-in for Minecraft's vertex format (com.mojang.blaze3d.vertex.VertexFormat): attributes, equal by value, plus draw mode and index type.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Minecraft's VertexFormat comes from a builder with named attributes and offsets; this one keeps
 * only elements.
 */
public class VertexFormat {

    private final List<VertexFormatElement> elements;

    public VertexFormat(List<VertexFormatElement> elements) {
        this.elements = List.copyOf(elements);
    }

    public List<VertexFormatElement> getElements() {
        return elements;
    }

    public int getVertexSize() {
        int size = 0;
        for (VertexFormatElement e : elements) {
            size += e.byteSize();
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VertexFormat f && elements.equals(f.elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    public enum IndexType {
        SHORT,
        INT
    }

    public enum Mode {
        LINES,
        DEBUG_LINES,
        DEBUG_LINE_STRIP,
        POINTS,
        TRIANGLES,
        TRIANGLE_STRIP,
        TRIANGLE_FAN,
        QUADS
    }
}
