/*
 * Lists the direct state access modes: everything, vertex buffers only, framebuffers only, or off.
 * Each carries a serialized name, a label under the gb.config.dsa prefix, and an enabled flag
 * taken from GPUBooster flags when the enum initializes.
 */
package com.lorsara.gpu_booster.core.config;

import com.mojang.serialization.Codec;
import com.lorsara.gpu_booster.core.GPUBooster;

import net.minecraft.class_2561;
import net.minecraft.class_3542;

public enum DSAMode implements class_3542
{
    /**
     * ALL is enabled only when both DSA flags are true, while OFF is always enabled, so at least
     * one mode is always available.
     */
    ALL("all", (GPUBooster.DSA && GPUBooster.FRAMEBUFFER_DSA)),
    VBO("vbo", (GPUBooster.DSA)),
    FBO("fbo", (GPUBooster.FRAMEBUFFER_DSA)), 
    OFF("disabled", true);
    
    public static final Codec<DSAMode> CODEC = class_3542.method_28140(DSAMode::values);
    private final String name;
    private final class_2561 text;
    private final boolean enabled;

    DSAMode(String name, boolean enabled)
    {
        this.name = name;
        this.enabled = enabled;
        // The key uses the serialized name, so OFF maps to gb.config.dsa.disabled.
        this.text = class_2561.method_43471("gb.config.dsa." + name);
    }
    
    @Override
    public String method_15434()
    {
        return this.name;
    }
    
    public class_2561 symbol()
    {
        return text;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
}
