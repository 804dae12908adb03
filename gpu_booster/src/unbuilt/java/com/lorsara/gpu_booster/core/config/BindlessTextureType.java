/*
 * Lists the bindless texture modes a user can choose. Each constant carries a short serialized
 * name, a label looked up under the gb.config.bindless_texture prefix, and an enabled flag. The
 * flag is copied from a GPUBooster flag when the enum initializes, and DISABLED always has false.
 */
package com.lorsara.gpu_booster.core.config;

import com.mojang.serialization.Codec;
import com.lorsara.gpu_booster.core.GPUBooster;

import net.minecraft.class_2561;
import net.minecraft.class_3542;

public enum BindlessTextureType implements class_3542
{
    DISABLED("disabled", false),
    NVIDIA("nv", GPUBooster.NV_BINDLESS),
    ARB("core", GPUBooster.ARB_BINDLESS);
    
    public static final Codec<BindlessTextureType> CODEC = class_3542.method_28140(BindlessTextureType::values);
    private final String name;
    private final boolean enabled;
    private final class_2561 text;

    BindlessTextureType(String name, boolean enabled)
    {
        this.name = name;
        this.enabled = enabled;
        // The key is the prefix plus the constant's name, e.g. NVIDIA gives
        // gb.config.bindless_texture.nv.
        text = class_2561.method_43471("gb.config.bindless_texture." + name);
    }

    @Override
    public String method_15434()
    {
        return name;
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
