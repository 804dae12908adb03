// Stand-in for Minecraft's RenderSetup (class_12247): pipeline, textures and state of a render type, made by a builder.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_12247 {

    /**
     * Only the pipeline's name is kept, as a string; the game's setup holds the pipeline object
     * itself, so nothing here checks that the name exists.
     */
    private final String pipeline;
    private final Map<String, class_2960> textures;
    private final boolean lightmap;
    private final boolean overlay;
    private final boolean crumbling;
    private final class_12245 layering;
    private final class_4750 outline;

    private class_12247(Builder builder) {
        this.pipeline = builder.pipeline;
        this.textures = Map.copyOf(builder.textures);
        this.lightmap = builder.lightmap;
        this.overlay = builder.overlay;
        this.crumbling = builder.crumbling;
        this.layering = builder.layering;
        this.outline = builder.outline;
    }

    public static Builder method_75927(String pipeline) {
        return new Builder(pipeline);
    }

    @Override
    public String toString() {
        return this.pipeline + this.textures + (this.lightmap ? " lightmap" : "") + (this.overlay ? " overlay" : "")
                + (this.crumbling ? " crumbling" : "") + (this.layering != null ? " " + this.layering : "")
                + (this.outline != null ? " " + this.outline : "");
    }

    public enum class_4750 {
        field_21855
    }

    public static final class Builder {

        private final String pipeline;
        private final Map<String, class_2960> textures = new LinkedHashMap<>();
        private boolean lightmap;
        private boolean overlay;
        private boolean crumbling;
        private class_12245 layering;
        private class_4750 outline;

        private Builder(String pipeline) {
            this.pipeline = pipeline;
        }

        public Builder method_75934(String sampler, class_2960 texture) {
            this.textures.put(sampler, texture);
            return this;
        }

        public Builder method_75928() {
            this.lightmap = true;
            return this;
        }

        public Builder method_75935() {
            this.overlay = true;
            return this;
        }

        public Builder method_75930(class_12245 layering) {
            this.layering = layering;
            return this;
        }

        public Builder method_75936() {
            this.crumbling = true;
            return this;
        }

        public Builder method_75932(class_4750 outline) {
            this.outline = outline;
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(this);
        }
    }
}
