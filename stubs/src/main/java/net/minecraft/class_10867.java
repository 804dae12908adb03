// Stand-in for Minecraft's GL render pipeline (class_10867, GlRenderPipeline): a pipeline description and its linked program.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record class_10867(RenderPipeline comp_3801, class_5944 comp_3802) {
}
