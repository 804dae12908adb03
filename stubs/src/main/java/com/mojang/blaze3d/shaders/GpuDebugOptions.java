// Stand-in for Minecraft's GPU debug settings (com.mojang.blaze3d.shaders.GpuDebugOptions).
package com.mojang.blaze3d.shaders;

public record GpuDebugOptions(int logLevel, boolean synchronousLogs, boolean useLabels) {
}
