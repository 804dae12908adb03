/*
 * Injects at the head of buffer and framebuffer methods of net.minecraft.class_10874$class_10929.
 * When the coreDSA option and GPUBooster.GL45 are both true, each one is replaced by the OpenGL
 * 4.5 direct-state-access call that acts on the object by name, and the original is cancelled;
 * otherwise the original runs unchanged. Both flags are read again on every call. Because the
 * named calls take the object directly, none of these paths binds a buffer or framebuffer to a
 * target first.
 */
package com.lorsara.gpu_booster.client.mixin.internal;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.lorsara.gpu_booster.client.GPUBooster;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL45;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.class_10874$class_10929")
public abstract class CoreMixin {

    /**
     * The tracked buffer counter is raised before the new name is returned. setReturnValue ends
     * the original method, so it does not create a second buffer.
     */
    @Inject(method = "method_71023", at = @At("HEAD"), cancellable = true)
    public void createBuffer45(CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GlStateManager.incrementTrackedBuffers();
            cir.setReturnValue(GL45.glCreateBuffers());
        }
    }

    /**
     * Allocates size bytes of mutable storage on the named buffer. The engine usage bits become a
     * GL usage hint through bufferUsageToGlEnum.
     */
    @Inject(method = "method_71028(IJI)V", at = @At("HEAD"), cancellable = true)
    public void bufferData(int buffer, long size, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedBufferData(buffer, size, GlConst.bufferUsageToGlEnum(usage));
            ci.cancel();
        }
    }

    /**
     * Like the sized overload, but it uploads data, and the remaining bytes of data set the buffer
     * size.
     */
    @Inject(method = "method_71029(ILjava/nio/ByteBuffer;I)V", at = @At("HEAD"), cancellable = true)
    public void bufferData(int buffer, ByteBuffer data, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedBufferData(buffer, data, GlConst.bufferUsageToGlEnum(usage));
            ci.cancel();
        }
    }

    /**
     * usage is ignored here. The remaining bytes of data are written at offset into existing
     * storage, so offset plus that count must fit the buffer, or GL raises an error.
     */
    @Inject(method = "method_71027", at = @At("HEAD"), cancellable = true)
    public void bufferSubData45(int buffer, long offset, ByteBuffer data, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedBufferSubData(buffer, offset, data);
            ci.cancel();
        }
    }

    /**
     * Storage calls create immutable storage, so usage goes through bufferUsageToGlFlag to become
     * storage flags rather than a usage hint. GL rejects a second storage call on a buffer that
     * already has immutable storage.
     */
    @Inject(method = "method_71030(IJI)V", at = @At("HEAD"), cancellable = true)
    public void bufferStorage45(int buffer, long size, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedBufferStorage(buffer, size, GlConst.bufferUsageToGlFlag(usage));
            ci.cancel();
        }
    }

    /**
     * Same as the sized storage call, with the size taken from the remaining bytes of data, which
     * also give the initial contents.
     */
    @Inject(method = "method_71031(ILjava/nio/ByteBuffer;I)V", at = @At("HEAD"), cancellable = true)
    public void bufferStorage45(int buffer, ByteBuffer data, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedBufferStorage(buffer, data, GlConst.bufferUsageToGlFlag(usage));
            ci.cancel();
        }
    }

    /**
     * Only buffer, offset, length and access are passed; usage is not used. setReturnValue cancels
     * the original call.
     */
    @Inject(method = "method_71026", at = @At("HEAD"), cancellable = true)
    public void mapBufferRange45(int buffer, long offset, long length, int access, int usage, CallbackInfoReturnable<ByteBuffer> cir) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            cir.setReturnValue(GL45.glMapNamedBufferRange(buffer, offset, length, access));
        }
    }

    /**
     * usage is ignored, and the buffer is unmapped by name without changing any binding.
     */
    @Inject(method = "method_71024", at = @At("HEAD"), cancellable = true)
    public void unmapBuffer45(int buffer, int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glUnmapNamedBuffer(buffer);
            ci.cancel();
        }
    }

    /**
     * glCreateFramebuffers returns a name that is already a framebuffer object. This lets the
     * named attach calls in bindFrameBufferTextures45 use it without binding it first.
     */
    @Inject(method = "method_68431", at = @At("HEAD"), cancellable = true)
    public void createFrameBufferObject45(CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            cir.setReturnValue(GL45.glCreateFramebuffers());
        }
    }

    /**
     * Attaches colorTexture to color attachment 0 and depthTexture to the depth attachment at the
     * same mip level; a texture name of 0 detaches that attachment. The framebuffer is bound only
     * when target is nonzero, so a call with target 0 changes attachments but leaves the current
     * binding alone.
     */
    @Inject(method = "method_68432", at = @At("HEAD"), cancellable = true)
    public void bindFrameBufferTextures45(int framebuffer, int colorTexture, int depthTexture, int level, @GpuBuffer.class_12113 int target, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glNamedFramebufferTexture(framebuffer, GL30.GL_COLOR_ATTACHMENT0, colorTexture, level);
            GL45.glNamedFramebufferTexture(framebuffer, GL30.GL_DEPTH_ATTACHMENT, depthTexture, level);

            if (target != 0) {
                GlStateManager._glBindFramebuffer(target, framebuffer);
            }

            ci.cancel();
        }
    }

    /**
     * Copies between the read and draw framebuffers by name, so neither framebuffer binding
     * changes. mask and filter are passed as GL bits and filter mode.
     */
    @Inject(method = "method_68812", at = @At("HEAD"), cancellable = true)
    public void blitFrameBuffers45(int readFramebuffer, int drawFramebuffer, int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glBlitNamedFramebuffer(readFramebuffer, drawFramebuffer, srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
            ci.cancel();
        }
    }

    /**
     * usage is ignored. GL reads offset relative to the start of the mapped range, not the start
     * of the buffer.
     */
    @Inject(method = "method_71025", at = @At("HEAD"), cancellable = true)
    public void flushMappedBufferRange45(
            int buffer, long offset, long length, @GpuBuffer.class_12113 int usage, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glFlushMappedNamedBufferRange(buffer, offset, length);
            ci.cancel();
        }
    }

    /**
     * Copies size bytes between two buffers by name without binding either of them to the copy
     * read or copy write targets.
     */
    @Inject(method = "method_72237", at = @At("HEAD"), cancellable = true)
    public void copyBufferSubData45(int readBuffer, int writeBuffer, long readOffset, long writeOffset, long size, CallbackInfo ci) {
        if (GPUBooster.CONFIG.coreDSA.get() && GPUBooster.GL45) {
            GL45.glCopyNamedBufferSubData(readBuffer, writeBuffer, readOffset, writeOffset, size);
            ci.cancel();
        }
    }
}
