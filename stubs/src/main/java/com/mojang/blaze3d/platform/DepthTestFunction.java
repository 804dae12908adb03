// Stand-in for Minecraft's depth test choice (com.mojang.blaze3d.platform.DepthTestFunction): the pipeline's depth comparison.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST,
    EQUAL_DEPTH_TEST,
    LEQUAL_DEPTH_TEST,
    LESS_DEPTH_TEST,
    GREATER_DEPTH_TEST
}
