// Stand-in for Minecraft's blend destination factor (com.mojang.blaze3d.platform.DestFactor).
package com.mojang.blaze3d.platform;

public enum DestFactor {
    ONE,
    ONE_MINUS_SRC_ALPHA,
    SRC_ALPHA,
    ZERO
}
