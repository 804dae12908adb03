// Stand-in for Minecraft's GL buffer (class_10859, GlBuffer): a GpuBuffer backed by a GL buffer name.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class class_10859 extends GpuBuffer {

    public final int field_57842;

    public class_10859(int glId) {
        this.field_57842 = glId;
    }
}
