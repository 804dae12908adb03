/*
 * Builds and grows an index buffer attached to a given VAO through named (DSA) GL calls. The
 * static factories pair a VAO id with a per-shape pattern: one index per vertex, or six indices
 * per four vertices. method_43410 creates the buffer on first use and then growNamed reallocates,
 * attaches, maps, fills and unmaps it whenever the current capacity is too small.
 */
package com.lorsara.gpu_booster.util.gl;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.core.GPUBooster;

import java.nio.ByteBuffer;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.minecraft.class_156;
import net.minecraft.class_293;
import net.minecraft.class_3532;

import org.lwjgl.opengl.GL45;

public class NamedShapeIndexBuffer extends RenderSystem.class_5590{

    private final int vaoID;

    public NamedShapeIndexBuffer(int vaoID, int vertexCountInShape, int vertexCountInTriangulated, RenderSystem.class_5590.class_5591 triangulator) {
        super(vertexCountInShape, vertexCountInTriangulated, triangulator);
        this.vaoID = vaoID;
    }

    /**
     * Passes each first vertex index straight through, so shapes are single vertices with no
     * reuse.
     */
    public static final Function<Integer, NamedShapeIndexBuffer> COMMON = class_156.method_34866((id) ->
            new NamedShapeIndexBuffer(id, 1, 1, IntConsumer::accept));

    /**
     * Emits triangles (0,1,2) and (2,3,0), sharing the diagonal from vertex 0 to 2.
     */
    public static final Function<Integer, NamedShapeIndexBuffer> QUAD = class_156.method_34866((id) ->
            new NamedShapeIndexBuffer(id, 4, 6, (indexConsumer, firstVertexIndex) -> {
    indexConsumer.accept(firstVertexIndex + 0);
    indexConsumer.accept(firstVertexIndex + 1);
    indexConsumer.accept(firstVertexIndex + 2);
    indexConsumer.accept(firstVertexIndex + 2);
    indexConsumer.accept(firstVertexIndex + 3);
    indexConsumer.accept(firstVertexIndex + 0);
     }));

    /**
     * Emits triangles (0,1,2) and (3,2,1), sharing the edge between vertices 1 and 2.
     */
    public static final Function<Integer, NamedShapeIndexBuffer> LINES = class_156.method_34866((id) ->
            new NamedShapeIndexBuffer(id, 4, 6, (indexConsumer, firstVertexIndex) -> {
    indexConsumer.accept(firstVertexIndex + 0);
    indexConsumer.accept(firstVertexIndex + 1);
    indexConsumer.accept(firstVertexIndex + 2);
    indexConsumer.accept(firstVertexIndex + 3);
    indexConsumer.accept(firstVertexIndex + 2);
    indexConsumer.accept(firstVertexIndex + 1);
     }));

    public void method_43410(int requiredSize) {
        // A buffer id of 0 means none was created yet, so the buffer is made lazily on the first
        // size request.
        if (this.field_27335 == 0) {
            this.field_27335 = GBGL.createVBO();
        }
        growNamed(requiredSize);
    }

    private void growNamed(int requiredSize) {
        // Nothing happens while method_43409 accepts the requested size, so repeated calls only
        // reallocate when capacity runs out.
        if (!this.method_43409(requiredSize)) {
            requiredSize = class_3532.method_28139(requiredSize * 2, this.field_27333);
            GPUBooster.LOGGER.debug("Growing IndexBuffer: Old limit {}, new limit {}.", this.field_27337, requiredSize);
            int shapeCount = requiredSize / this.field_27333;
            int vertexCount = shapeCount * this.field_27332;
            // The index type depends on the total vertex count, and its field_27375 sets the bytes
            // per index used in the size below.
            class_293.class_5595 indexType = class_293.class_5595.method_31972(vertexCount);
            int byteSize = class_3532.method_28139(requiredSize * indexType.field_27375, 4);
            GBGL.namedBufferData(this.field_27335, byteSize, GL45.GL_DYNAMIC_DRAW);
            // The newly allocated storage is attached to this instance's VAO as its element buffer
            // before being filled.
            GBGL.addEBO2VAO(this.vaoID, this.field_27335);
            ByteBuffer byteBuffer = GBGL.mapNamedBuffer(this.field_27335, 0L, byteSize, 42);
            if (byteBuffer == null) {
                // Throws before field_27336 and field_27337 are updated, so the recorded type and
                // capacity are unchanged.
                throw new RuntimeException("Failed to map GL buffer");
            }
            this.field_27336 = indexType;
            it.unimi.dsi.fastutil.ints.IntConsumer intConsumer = this.method_31922(byteBuffer);
            for(int l = 0; l < requiredSize; l += this.field_27333) {
                // With field_27333 = 6 and field_27332 = 4, l steps 0, 6, 12 and passes first
                // vertex indices 0, 4, 8 to the pattern.
                this.field_27334.accept(intConsumer, l * this.field_27332 / this.field_27333);
            }
            // GL requires the buffer to be unmapped before draws read from it.
            GL45.glUnmapNamedBuffer(this.field_27335);
            this.field_27337 = requiredSize;
        }
    }
}
