/*
 * Three smart culling settings. Each holds a lowercase name, returned by method_15434, and a
 * class_2561 built once in the constructor from the key gb.config.smart_cull. plus that name, so
 * SIMD uses gb.config.smart_cull.simd. symbol() returns that stored instance, and CODEC is made
 * from values().
 */
package com.lorsara.gpu_booster.client.config;

import com.mojang.serialization.Codec;

import net.minecraft.class_2561;
import net.minecraft.class_3542;

import org.jetbrains.annotations.NotNull;

public enum SmartCullingType implements class_3542 {
        OFF("off"),
        BASE("base"),
        SIMD("simd");

        public static final Codec<SmartCullingType> CODEC = class_3542.method_28140(SmartCullingType::values);

        private final String name;
        private final class_2561 text;

        SmartCullingType(String name) {
            this.name = name;
            this.text = class_2561.method_43471("gb.config.smart_cull." + name);
        }

        @Override
        public @NotNull String method_15434() {
            return name;
        }

        public class_2561 symbol() {
            return text;
        }
    }
