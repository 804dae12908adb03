// Stand-in for Minecraft's compiled shader stage (com.mojang.blaze3d.opengl.GlShaderModule): the device's shader cache values.
package com.mojang.blaze3d.opengl;

public class GlShaderModule {
}
