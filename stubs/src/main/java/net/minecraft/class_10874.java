// Stand-in for Minecraft's GL object access (class_10874, DirectStateAccess): its class_10929 runs buffer and framebuffer calls by binding the object first.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.opengl.GlStateManager;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL44;

/**
 * Only the variant that binds each object to a target before the call is given here; the game also
 * has a variant built on OpenGL direct state access and picks one of the two from the driver's
 * capabilities, so code tested against this stub runs only the binding path.
 */
public abstract class class_10874 {

    public static class class_10929 extends class_10874 {

        private static final int TARGET = GL31.GL_COPY_WRITE_BUFFER;

        public int method_71023() {
            GlStateManager.incrementTrackedBuffers();
            return GL15.glGenBuffers();
        }

        public void method_71028(int buffer, long size, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL15.glBufferData(TARGET, size, GlConst.bufferUsageToGlEnum(usage));
        }

        public void method_71029(int buffer, ByteBuffer data, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL15.glBufferData(TARGET, data, GlConst.bufferUsageToGlEnum(usage));
        }

        public void method_71027(int buffer, long offset, ByteBuffer data, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL15.glBufferSubData(TARGET, offset, data);
        }

        public void method_71030(int buffer, long size, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL44.glBufferStorage(TARGET, size, GlConst.bufferUsageToGlFlag(usage));
        }

        public void method_71031(int buffer, ByteBuffer data, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL44.glBufferStorage(TARGET, data, GlConst.bufferUsageToGlFlag(usage));
        }

        public ByteBuffer method_71026(int buffer, long offset, long length, int access, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            return GL30.glMapBufferRange(TARGET, offset, length, access);
        }

        public void method_71024(int buffer, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL15.glUnmapBuffer(TARGET);
        }

        public void method_71025(int buffer, long offset, long length, @GpuBuffer.class_12113 int usage) {
            GL15.glBindBuffer(TARGET, buffer);
            GL30.glFlushMappedBufferRange(TARGET, offset, length);
        }

        public void method_72237(int readBuffer, int writeBuffer, long readOffset, long writeOffset, long size) {
            GL15.glBindBuffer(GL31.GL_COPY_READ_BUFFER, readBuffer);
            GL15.glBindBuffer(TARGET, writeBuffer);
            GL31.glCopyBufferSubData(GL31.GL_COPY_READ_BUFFER, TARGET, readOffset, writeOffset, size);
        }

        public int method_68431() {
            return GL30.glGenFramebuffers();
        }

        /** Attaches colour and depth level textures (0 detaches); with target 0 the previous draw framebuffer is bound again afterwards. */
        public void method_68432(int framebuffer, int colorTexture, int depthTexture, int level, @GpuBuffer.class_12113 int target) {
            int bindTarget = target == 0 ? GL30.GL_DRAW_FRAMEBUFFER : target;
            int previous = GL11.glGetInteger(bindTarget == GL30.GL_READ_FRAMEBUFFER ? GL30.GL_READ_FRAMEBUFFER_BINDING : GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            GlStateManager._glBindFramebuffer(bindTarget, framebuffer);
            GL30.glFramebufferTexture2D(bindTarget, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTexture, level);
            GL30.glFramebufferTexture2D(bindTarget, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTexture, level);
            if (target == 0) {
                GlStateManager._glBindFramebuffer(bindTarget, previous);
            }
        }

        public void method_68812(int readFramebuffer, int drawFramebuffer, int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
            int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
            GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousRead);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDraw);
        }
    }
}
