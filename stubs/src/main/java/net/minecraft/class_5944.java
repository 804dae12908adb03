// Stand-in for Minecraft's GL shader program (class_5944, GlProgram): a linked program and the bindings of its uniforms by name.
package net.minecraft;

import com.mojang.blaze3d.opengl.Uniform;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL31;

public class class_5944 {

    public static final class_5944 field_57864 = new class_5944(-1);

    private final int programId;
    private final Map<String, Uniform> uniformsByName = new HashMap<>();

    public class_5944(int programId) {
        this.programId = programId;
    }

    public int method_1270() {
        return programId;
    }

    /** Gives each found uniform block the next block binding, and each texel buffer, then each sampler, the next texture unit. */
    public void setupUniforms(List<RenderPipeline.UniformDescription> uniforms, List<String> samplers) {
        int blockBinding = 0;
        int unit = 0;
        for (RenderPipeline.UniformDescription u : uniforms) {
            if (u.textureFormat() == null) {
                int block = GL31.glGetUniformBlockIndex(programId, u.name());
                if (block != GL31.GL_INVALID_INDEX) {
                    GL31.glUniformBlockBinding(programId, block, blockBinding);
                    uniformsByName.put(u.name(), new Uniform.Ubo(blockBinding++));
                }
            } else {
                int location = GL20.glGetUniformLocation(programId, u.name());
                if (location != -1) {
                    uniformsByName.put(u.name(), new Uniform.Utb(location, unit++, u.textureFormat(), GL11.glGenTextures()));
                }
            }
        }
        for (String name : samplers) {
            int location = GL20.glGetUniformLocation(programId, name);
            if (location != -1) {
                uniformsByName.put(name, new Uniform.Sampler(location, unit++));
            }
        }
    }

    public Map<String, Uniform> getUniforms() {
        return uniformsByName;
    }
}
