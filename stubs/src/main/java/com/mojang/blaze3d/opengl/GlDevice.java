// Stand-in for Minecraft's GL device (com.mojang.blaze3d.opengl.GlDevice): takes the window's context and keeps the pipeline, shader and extension collections.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.GpuDebugOptions;
import com.mojang.blaze3d.shaders.ShaderSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_10867;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class GlDevice {

    private final Map<RenderPipeline, class_10867> pipelineCache = new IdentityHashMap<>();
    private final Map<Object, GlShaderModule> shaderCache = new HashMap<>();
    private final Set<String> enabledExtensions = new HashSet<>();

    /**
     * This stub ignores defaultShaderSource and debugOptions, which Minecraft's GlDevice keeps for
     * loading shaders and setting up GL debug output.
     */
    public GlDevice(long window, ShaderSource defaultShaderSource, GpuDebugOptions debugOptions) {
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        int count = GL11.glGetInteger(GL30.GL_NUM_EXTENSIONS);
        for (int i = 0; i < count; i++) {
            enabledExtensions.add(GL30.glGetStringi(GL11.GL_EXTENSIONS, i));
        }
    }
}
