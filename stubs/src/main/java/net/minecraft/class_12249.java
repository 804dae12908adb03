// Stand-in for Minecraft's RenderTypes (class_12249): the game's render types, one memoized factory per kind.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class class_12249 {

    static final BiFunction<class_2960, Boolean, class_1921> field_64041 = class_156.method_34865((id, outline) -> create("outline", id, outline));
    private static final BiFunction<class_2960, Boolean, class_1921> field_64052 = class_156.method_34865((id, outline) -> create("entity_cutout_no_cull", id, outline));
    private static final BiFunction<class_2960, Boolean, class_1921> field_64053 = class_156.method_34865((id, outline) -> create("entity_cutout_no_cull_z_offset", id, outline));
    private static final BiFunction<class_2960, Boolean, class_1921> field_64055 = class_156.method_34865((id, outline) -> create("entity_translucent", id, outline));
    private static final BiFunction<class_2960, Boolean, class_1921> field_64056 = class_156.method_34865((id, outline) -> create("entity_translucent_emissive", id, outline));
    private static final BiFunction<class_2960, Boolean, class_1921> field_64058 = class_156.method_34865((id, outline) -> create("beacon_beam", id, outline));
    private static final Function<class_2960, class_1921> field_64047 = class_156.method_34866(id -> create("armor_cutout_no_cull", id, true));
    private static final Function<class_2960, class_1921> field_64048 = class_156.method_34866(id -> create("armor_translucent", id, true));
    private static final Function<class_2960, class_1921> field_64049 = class_156.method_34866(id -> create("entity_solid", id, true));
    private static final Function<class_2960, class_1921> field_64050 = class_156.method_34866(id -> create("entity_solid_z_offset_forward", id, true));
    private static final Function<class_2960, class_1921> field_64051 = class_156.method_34866(id -> create("entity_cutout", id, true));
    private static final Function<class_2960, class_1921> field_64054 = class_156.method_34866(id -> create("item_entity_translucent_cull", id, true));
    private static final Function<class_2960, class_1921> field_64057 = class_156.method_34866(id -> create("entity_smooth_cutout", id, true));
    private static final Function<class_2960, class_1921> field_64059 = class_156.method_34866(id -> create("entity_decal", id, true));
    private static final Function<class_2960, class_1921> field_64060 = class_156.method_34866(id -> create("entity_no_outline", id, true));
    private static final Function<class_2960, class_1921> field_64061 = class_156.method_34866(id -> create("entity_shadow", id, true));
    private static final Function<class_2960, class_1921> field_64062 = class_156.method_34866(id -> create("dragon_explosion_alpha", id, true));
    private static final Function<class_2960, class_1921> field_64063 = class_156.method_34866(id -> create("eyes", id, true));
    private static final Function<class_2960, class_1921> field_64018 = class_156.method_34866(id -> create("crumbling", id, true));
    private static final Function<class_2960, class_1921> field_64019 = class_156.method_34866(id -> create("text", id, true));
    private static final Function<class_2960, class_1921> field_64021 = class_156.method_34866(id -> create("text_intensity", id, true));
    private static final Function<class_2960, class_1921> field_64022 = class_156.method_34866(id -> create("text_polygon_offset", id, true));
    private static final Function<class_2960, class_1921> field_64023 = class_156.method_34866(id -> create("text_intensity_polygon_offset", id, true));
    private static final Function<class_2960, class_1921> field_64024 = class_156.method_34866(id -> create("text_see_through", id, true));
    private static final Function<class_2960, class_1921> field_64026 = class_156.method_34866(id -> create("text_intensity_see_through", id, true));
    private static final Function<class_2960, class_1921> field_64037 = class_156.method_34866(id -> create("weather_translucent", id, true));
    private static final Function<class_2960, class_1921> field_64038 = class_156.method_34866(id -> create("weather_cutout", id, true));
    private static final Function<class_2960, class_1921> field_64040 = class_156.method_34866(id -> create("fire_screen_effect", id, true));
    private static final Function<class_2960, class_1921> field_64039 = class_156.method_34866(id -> create("block_screen_effect", id, true));

    private class_12249() {
    }

    /**
     * Every kind gets the same setup here, whatever its name: the texture as Sampler0, lightmap,
     * overlay and crumbling, and a pipeline string built from the kind's name; the game gives each
     * kind its own pipeline and its own flags, so toString output here does not match the game's.
     */
    private static class_1921 create(String name, class_2960 id, boolean outline) {
        class_12247.Builder builder = class_12247.method_75927("minecraft:pipeline/" + name)
                .method_75934("Sampler0", id).method_75928().method_75935().method_75936();
        if (outline) {
            builder.method_75932(class_12247.class_4750.field_21855);
        }
        return class_1921.method_75940(name, builder.method_75938());
    }

    public static class_1921 method_75973(class_2960 id) {
        class_12247 renderSetup = class_12247.method_75927(class_10799.field_56899)
                .method_75934("Sampler0", id).method_75928()
                .method_75935()
                .method_75930(class_12245.field_63976)
                .method_75936()
                .method_75932(class_12247.class_4750.field_21855)
                .method_75938();
        return class_1921.method_75940("armor_decal_cutout_no_cull", renderSetup);
    }

    public static class_1921 method_75966(class_2960 id) {
        return field_64047.apply(id);
    }

    public static class_1921 method_75978(class_2960 id) {
        return field_64048.apply(id);
    }

    public static class_1921 method_75982(class_2960 id) {
        return field_64049.apply(id);
    }

    public static class_1921 method_75986(class_2960 id) {
        return field_64050.apply(id);
    }

    public static class_1921 method_75990(class_2960 id) {
        return field_64051.apply(id);
    }

    public static class_1921 method_75998(class_2960 id) {
        return field_64054.apply(id);
    }

    public static class_1921 method_76004(class_2960 id) {
        return field_64057.apply(id);
    }

    public static class_1921 method_76006(class_2960 id) {
        return field_64059.apply(id);
    }

    public static class_1921 method_76008(class_2960 id) {
        return field_64060.apply(id);
    }

    public static class_1921 method_76010(class_2960 id) {
        return field_64061.apply(id);
    }

    public static class_1921 method_76012(class_2960 id) {
        return field_64062.apply(id);
    }

    public static class_1921 method_76014(class_2960 id) {
        return field_64063.apply(id);
    }

    public static class_1921 method_76020(class_2960 id) {
        return field_64018.apply(id);
    }

    public static class_1921 method_76022(class_2960 id) {
        return field_64019.apply(id);
    }

    public static class_1921 method_76024(class_2960 id) {
        return field_64021.apply(id);
    }

    public static class_1921 method_76026(class_2960 id) {
        return field_64022.apply(id);
    }

    public static class_1921 method_76027(class_2960 id) {
        return field_64023.apply(id);
    }

    public static class_1921 method_76028(class_2960 id) {
        return field_64024.apply(id);
    }

    public static class_1921 method_76029(class_2960 id) {
        return field_64026.apply(id);
    }

    public static class_1921 method_75943(class_2960 id) {
        return field_64040.apply(id);
    }

    public static class_1921 method_75942(class_2960 id) {
        return field_64039.apply(id);
    }

    public static class_1921 method_75969(class_2960 id, boolean outline) {
        return field_64052.apply(id, outline);
    }

    public static class_1921 method_75976(class_2960 id, boolean outline) {
        return field_64053.apply(id, outline);
    }

    public static class_1921 method_75980(class_2960 id, boolean outline) {
        return field_64055.apply(id, outline);
    }

    public static class_1921 method_75984(class_2960 id, boolean outline) {
        return field_64056.apply(id, outline);
    }

    public static class_1921 method_75988(class_2960 id, boolean outline) {
        return field_64058.apply(id, outline);
    }

    public static class_1921 method_76018(class_2960 id) {
        return field_64041.apply(id, false);
    }

    public static class_1921 method_75992(class_2960 id, boolean blend) {
        return blend ? field_64037.apply(id) : field_64038.apply(id);
    }
}
