// Stand-in for Minecraft's GPU buffer base (com.mojang.blaze3d.buffers.GpuBuffer), with its usage-bits annotation.
package com.mojang.blaze3d.buffers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class GpuBuffer {

    /** Marks an int holding buffer usage bits (1 map read, 2 map write, 4 client storage, 8 copy destination). */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.PARAMETER, ElementType.TYPE_USE})
    public @interface class_12113 {
    }
}
