// Stand-in for Minecraft's vertex attribute (com.mojang.blaze3d.vertex.VertexFormatElement): a component type and count.
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(Type type, int count) {

    public int byteSize() {
        return type.size * count;
    }

    public enum Type {
        FLOAT(4),
        UBYTE(1),
        BYTE(1),
        USHORT(2),
        SHORT(2),
        UINT(4),
        INT(4);

        private final int size;

        Type(int size) {
            this.size = size;
        }
    }
}
