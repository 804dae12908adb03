// Stand-in for Minecraft's polygon mode (com.mojang.blaze3d.platform.PolygonMode): filled or wireframe.
package com.mojang.blaze3d.platform;

public enum PolygonMode {
    FILL,
    WIREFRAME
}
