// Stand-in for Minecraft's blend function (com.mojang.blaze3d.pipeline.BlendFunction): separate colour and alpha factors.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;

public record BlendFunction(SourceFactor sourceColor, DestFactor destColor, SourceFactor sourceAlpha, DestFactor destAlpha) {
}
