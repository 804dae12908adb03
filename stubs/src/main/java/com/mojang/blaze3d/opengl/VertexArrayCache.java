// Stand-in for Minecraft's vertex array cache (com.mojang.blaze3d.opengl.VertexArrayCache): one real VAO per vertex format, set up by attribute pointers (Emulated) or attribute formats (Separate).
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10859;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL43;

public abstract class VertexArrayCache {

    public abstract void bindVertexArray(VertexFormat format, @Nullable class_10859 buffer);

    public static class VertexArray {
        final int id;
        @Nullable class_10859 lastBuffer;

        VertexArray(int id) {
            this.id = id;
        }
    }

    public static class Emulated extends VertexArrayCache {

        private final Map<VertexFormat, VertexArrayCache.VertexArray> cache = new HashMap<>();

        public Emulated(GlDebugLabel debugLabels) {
        }

        @Override
        public void bindVertexArray(VertexFormat format, @Nullable class_10859 buffer) {
            VertexArray array = cache.computeIfAbsent(format, f -> new VertexArray(GL30.glGenVertexArrays()));
            GL30.glBindVertexArray(array.id);
            if (buffer != null && array.lastBuffer != buffer) {
                GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, buffer.field_57842);
                List<VertexFormatElement> elements = format.getElements();
                int offset = 0;
                for (int i = 0; i < elements.size(); i++) {
                    VertexFormatElement e = elements.get(i);
                    GL20.glEnableVertexAttribArray(i);
                    // Each non-float element is normalized through glVertexAttribPointer here;
                    // Minecraft sends integer UV elements through glVertexAttribIPointer and
                    // normalizes only normals and colours.
                    GL20.glVertexAttribPointer(i, e.count(), GlConst.toGl(e.type()), e.type() != VertexFormatElement.Type.FLOAT, format.getVertexSize(), offset);
                    offset += e.byteSize();
                }
                array.lastBuffer = buffer;
            }
        }
    }

    public static class Separate extends VertexArrayCache {

        private final Map<VertexFormat, VertexArrayCache.VertexArray> cache = new HashMap<>();

        public Separate(GlDebugLabel debugLabels) {
        }

        @Override
        public void bindVertexArray(VertexFormat format, @Nullable class_10859 buffer) {
            VertexArray array = cache.get(format);
            if (array == null) {
                array = new VertexArray(GL30.glGenVertexArrays());
                GL30.glBindVertexArray(array.id);
                List<VertexFormatElement> elements = format.getElements();
                int offset = 0;
                for (int i = 0; i < elements.size(); i++) {
                    VertexFormatElement e = elements.get(i);
                    GL20.glEnableVertexAttribArray(i);
                    // As above, non-float elements are always normalized; Minecraft uses
                    // glVertexAttribIFormat for integer UV elements.
                    GL43.glVertexAttribFormat(i, e.count(), GlConst.toGl(e.type()), e.type() != VertexFormatElement.Type.FLOAT, offset);
                    GL43.glVertexAttribBinding(i, 0);
                    offset += e.byteSize();
                }
                cache.put(format, array);
            } else {
                GL30.glBindVertexArray(array.id);
            }
            if (buffer != null && array.lastBuffer != buffer) {
                GL43.glBindVertexBuffer(0, buffer.field_57842, 0, format.getVertexSize());
                array.lastBuffer = buffer;
            }
        }
    }
}
