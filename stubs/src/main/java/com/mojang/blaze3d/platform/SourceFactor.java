// Stand-in for Minecraft's blend source factor (com.mojang.blaze3d.platform.SourceFactor).
package com.mojang.blaze3d.platform;

public enum SourceFactor {
    ONE,
    ONE_MINUS_SRC_ALPHA,
    SRC_ALPHA,
    ZERO
}
