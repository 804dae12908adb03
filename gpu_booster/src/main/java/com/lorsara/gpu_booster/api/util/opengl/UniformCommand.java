package com.lorsara.gpu_booster.api.util.opengl;

import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.opengl.Uniform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_5944;

/**
 * One uniform of a program and how to bind it. UBO: {@code uboIndex} is the block binding. UTB:
 * {@code uboIndex} is the buffer texture, bound on texture unit {@code unit} with the internal
 * format {@code texInternalId}, and {@code location} receives the unit. SAMPLER: {@code location}
 * receives {@code unit}. Fields a type does not use are -1 (or 0 for the format).
 */
public record UniformCommand(String name, UniformType type, int uboIndex, int location, int unit, int texInternalId) {

    /**
     * Builds one command per uniform the program found when linked; an invalid program gives an
     * empty array.
     */
    public static UniformCommand[] buildUniformActions(class_5944 program) {
        List<UniformCommand> commands = new ArrayList<>();
        for (Map.Entry<String, Uniform> entry : program.getUniforms().entrySet()) {
            String name = entry.getKey();
            if (entry.getValue() instanceof Uniform.Ubo ubo) {
                commands.add(new UniformCommand(name, UniformType.UBO, ubo.blockBinding(), -1, -1, 0));
            } else if (entry.getValue() instanceof Uniform.Utb utb) {
                commands.add(new UniformCommand(name, UniformType.UTB, utb.texture(), utb.location(), utb.samplerIndex(), GlConst.toGlInternalId(utb.format())));
            } else if (entry.getValue() instanceof Uniform.Sampler sampler) {
                commands.add(new UniformCommand(name, UniformType.SAMPLER, -1, sampler.location(), sampler.samplerIndex(), 0));
            }
        }
        return commands.toArray(new UniformCommand[0]);
    }
}
