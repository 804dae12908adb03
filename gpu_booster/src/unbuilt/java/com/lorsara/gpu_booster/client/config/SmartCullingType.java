/*
 * Defines three smart-culling settings, off, base and simd. Each constant keeps its lowercase id,
 * which method_15434 returns, and a class_2561 built once from it.
 */
package com.lorsara.gpu_booster.client.config;

import com.mojang.serialization.Codec;

import net.minecraft.class_2561;
import net.minecraft.class_3542;

public enum SmartCullingType implements class_3542 {

    OFF("off"),
    BASE("base"),
    SIMD("simd");

    public static final Codec<SmartCullingType> CODEC = class_3542.method_28140(SmartCullingType::values);

    private final String name;
    private final class_2561 text;

    SmartCullingType(String name) {
        this.name = name;
        // The key is the prefix plus the id. For example, SIMD gives gb.config.smart_cull.simd,
        // and symbol() returns this same instance on every call.
        this.text = class_2561.method_43471("gb.config.smart_cull." + name);
    }

    @Override
    public String method_15434() {
        return this.name;
    }

    public class_2561 symbol() {
        return this.text;
    }
}
