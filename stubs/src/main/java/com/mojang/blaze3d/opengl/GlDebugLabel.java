// Stand-in for Minecraft's GL debug labeller (com.mojang.blaze3d.opengl.GlDebugLabel): handed to the vertex array caches.
package com.mojang.blaze3d.opengl;

public class GlDebugLabel {
}
