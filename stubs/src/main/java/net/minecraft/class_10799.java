// Stand-in for Minecraft's RenderPipelines (class_10799): the pipelines render types draw with, here by location.
package net.minecraft;

public final class class_10799 {

    public static final String field_56899 = "minecraft:pipeline/armor_decal_cutout_no_cull";

    private class_10799() {
    }
}
