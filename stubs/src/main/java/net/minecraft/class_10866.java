// Stand-in for Minecraft's GL render pass (class_10866, GlRenderPass): pipeline, uniform slices, samplers, dirty names and scissor of a pass.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlSampler;
import com.mojang.blaze3d.opengl.GlTextureView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_10866 {

    /** Validation: when set, a pass that cannot be set up throws instead of being skipped. */
    public static boolean field_57867;

    @Nullable
    public class_10867 field_57868;
    public final Map<String, GpuBufferSlice> field_57873 = new HashMap<>();
    public final Map<String, class_12133> field_57874 = new HashMap<>();
    public final Set<String> field_57875 = new HashSet<>();

    private boolean scissorEnabled;
    private int scissorX;
    private int scissorY;
    private int scissorWidth;
    private int scissorHeight;

    public void enableScissor(int x, int y, int width, int height) {
        scissorEnabled = true;
        scissorX = x;
        scissorY = y;
        scissorWidth = width;
        scissorHeight = height;
    }

    public void disableScissor() {
        scissorEnabled = false;
    }

    public boolean method_70808() {
        return scissorEnabled;
    }

    public int method_70809() {
        return scissorX;
    }

    public int method_70810() {
        return scissorY;
    }

    public int method_70811() {
        return scissorWidth;
    }

    public int method_70812() {
        return scissorHeight;
    }

    public record class_12133(GlTextureView comp_4995, GlSampler comp_4996) {
    }
}
