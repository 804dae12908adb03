/*
 * Accumulates vertex bytes in one off-heap buffer and draws them with a single glDrawArrays call.
 * The constructor runs init, which creates a VAO and a VBO sized to TEXT_MAX_BYTES, using
 * direct-state-access calls or bind-based calls depending on the VBO DSA setting. Each batch runs
 * prepare, then the chained vertex setters, then flushAndDraw, which uploads the written prefix to
 * offset 0 of the VBO. The static TEXT_BUILDER is the instance the glyph and screen mixins share.
 */
package com.lorsara.gpu_booster.api.util;

import com.mojang.blaze3d.platform.GlStateManager;
import com.lorsara.gpu_booster.api.controller.dsa.DSAController;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.client.config.DSAMode;
import com.lorsara.lib.mtjava.nio.ToadlyMemoryTracker;

import java.nio.ByteBuffer;

import net.minecraft.class_4588;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

@SuppressWarnings("unused")
public class BatchVertexConsumer implements class_4588 {

    /**
     * Created when the class loads, so init's GL calls run at that moment.
     */
    public static BatchVertexConsumer TEXT_BUILDER = new BatchVertexConsumer();
    private static final int TEXT_MAX_BYTES = 6_291_456;
    /**
     * 64 bytes short of TEXT_MAX_BYTES; checkSize clears the buffer once the write position
     * reaches it.
     */
    private static final int TEXT_CAP = 6_291_392;

    private int vao = 0;
    private int vbo = 0;
    private ByteBuffer buffer = null;

    public BatchVertexConsumer() {
        this.init();
    }

    public void init() {
        this.vao = GPUBooster.CONFIG.hasDSA(DSAMode.VBO) ? DSAController.DSA.createVAO() : GlStateManager._glGenVertexArrays();
        this.vbo = GPUBooster.CONFIG.hasDSA(DSAMode.VBO) ? DSAController.DSA.createBO() : GlStateManager._glGenBuffers();

        this.buffer = ToadlyMemoryTracker.byteAlloc(TEXT_MAX_BYTES);

        if (GPUBooster.CONFIG.hasDSA(DSAMode.VBO)) {
            // Storage is allocated once at full size, and flushAndDraw only overwrites a prefix
            // with sub-data uploads, so the VBO is never resized.
            DSAController.DSA.namedBufferData(this.vbo, TEXT_MAX_BYTES, GL15.GL_DYNAMIC_DRAW);
        } else {
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vbo);
            GlStateManager._glBufferData(GL15.GL_ARRAY_BUFFER, TEXT_MAX_BYTES, GL15.GL_DYNAMIC_DRAW);
        }
    }

    public void prepare() {
        this.buffer.clear();
    }

    public void flushAndDraw() {
        int used = this.buffer.position();
        if (used == 0) return;

        // flip sets the limit to the written length and the position to 0, so the upload sends
        // exactly those bytes; the limit stays set afterwards, so prepare must run before the next
        // batch is written.
        this.buffer.flip();

        if (GPUBooster.CONFIG.hasDSA(DSAMode.VBO)) {
            DSAController.DSA.namedBufferSubData(this.vbo, 0, this.buffer);
        } else {
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vbo);
            GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0, this.buffer);
        }

        GlStateManager._glBindVertexArray(this.vao);
        // The vertex count assumes 16 bytes per vertex (three floats plus four bytes); e.g. 96
        // written bytes give 6 vertices, which is two triangles, and integer division drops any
        // leftover bytes.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, used / (3 * Float.BYTES + 4 * Byte.BYTES));
    }


    public void delete() {
        GlStateManager._glDeleteVertexArrays(this.vao);
        GlStateManager._glDeleteBuffers(this.vbo);
        ToadlyMemoryTracker.memFree(this.buffer);
        this.vao = 0;
        this.vbo = 0;
        // With buffer null, init must run again before any other method is called.
        this.buffer = null;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        this.checkSize();

        this.buffer.putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        // The casts keep only the low 8 bits, so each channel should be 0-255; 256 wraps to 0.
        this.buffer.put((byte) red).put((byte) green).put((byte) blue).put((byte) alpha);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        this.buffer.putFloat(u).putFloat(v);
        return this;
    }

    public class_4588 method_60796(int u, int v) {
        this.buffer.putInt(u).putInt(v);
        return this;
    }

    public class_4588 method_22921(int u, int v) {
        this.buffer.putInt(u).putInt(v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        this.buffer.putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    // Starts the batch over once the buffer is nearly full
    private void checkSize() {
        if (this.buffer.position() >= TEXT_CAP) {
            this.prepare();
        }
    }
}
