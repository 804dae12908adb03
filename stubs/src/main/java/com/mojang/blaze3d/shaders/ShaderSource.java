// Stand-in for Minecraft's shader source lookup (com.mojang.blaze3d.shaders.ShaderSource): shader text by identifier.
package com.mojang.blaze3d.shaders;

import net.minecraft.class_2960;

@FunctionalInterface
public interface ShaderSource {
    String get(class_2960 id);
}
