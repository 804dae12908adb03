// Stand-in for Minecraft's colour logic choice (com.mojang.blaze3d.platform.LogicOp): none, or OR_REVERSE.
package com.mojang.blaze3d.platform;

public enum LogicOp {
    NONE,
    OR_REVERSE
}
