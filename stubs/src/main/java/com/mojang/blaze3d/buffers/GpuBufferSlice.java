// Stand-in for Minecraft's buffer slice (com.mojang.blaze3d.buffers.GpuBufferSlice): a byte range of a buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
