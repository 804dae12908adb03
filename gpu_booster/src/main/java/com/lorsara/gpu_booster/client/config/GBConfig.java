/*
 * Declares the client-side settings as a ToadConfig: seven entries, each registered with a key, a
 * default, a translated title and a performance-impact tag. Six are booleans and one is an enum of
 * SmartCullingType. The SIMD weather toggle also carries a deprecation rule tied to
 * SIMDChecker.hasSIMD().
 */
package com.lorsara.gpu_booster.client.config;

import com.lorsara.gpu_booster.api.util.simd.SIMDChecker;
import com.lorsara.lib.api.config.ToadConfig;
import com.lorsara.lib.api.config.entry.BoolEntry;
import com.lorsara.lib.api.config.entry.CommonEntries;
import com.lorsara.lib.api.config.entry.EnumEntry;
import com.lorsara.lib.api.config.util.DeprecationRule;
import com.lorsara.lib.api.config.util.PerformanceImpact;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class GBConfig extends ToadConfig {

    /**
     * The rule's condition is !SIMDChecker.hasSIMD(), so it holds when that check reports false,
     * and it carries its own tooltip key; simdWeather is the only entry that attaches it.
     */
    private static final DeprecationRule SIMD_WEATHER = (new DeprecationRule(() -> !SIMDChecker.hasSIMD()).addTooltip(class_2561.method_43471("gb.config.simd_weather.warn")));
    /**
     * Each field stores register's result; the cast restores BoolEntry after the chained builder
     * calls.
     */
    public final BoolEntry coreDSA = register((BoolEntry) new BoolEntry("core_dsa", true).addTitle(class_2561.method_43471("gb.config.use_core_dsa")).withPerformanceImpact(PerformanceImpact.LOW_INCREASE));
    public final BoolEntry constantCache = register((BoolEntry) new BoolEntry("const_cache", true).addTitle(class_2561.method_43471("gb.config.const_cache")).withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE));
    /**
     * The only boolean that defaults to false, and one of two entries that add a description key
     * as well as a title.
     */
    public final BoolEntry removeErrorChecking = register((BoolEntry) new BoolEntry("remove_err_check", false).addTitle(class_2561.method_43471("gb.config.remove_err_check")).addDescription(class_2561.method_43471("gb.config.remove_err_check.tooltip")).withPerformanceImpact(PerformanceImpact.MEDIUM_INCREASE));
    public final BoolEntry fastMath = register((BoolEntry) new BoolEntry("fast_math", true).addTitle(class_2561.method_43471("gb.config.fastmath")).withPerformanceImpact(PerformanceImpact.HIGH_INCREASE));
    public final BoolEntry commandCaching = register((BoolEntry) new BoolEntry("command_caching", true).addTitle(class_2561.method_43471("gb.config.command_caching")).withPerformanceImpact(PerformanceImpact.MEDIUM_INCREASE));
    public final BoolEntry simdWeather = register((BoolEntry) new BoolEntry("simd_weather", true).addTitle(class_2561.method_43471("gb.config.simd_weather")).withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE).addDeprecationRule(SIMD_WEATHER));
    /**
     * Defaults to SmartCullingType.BASE, passing all values() plus SmartCullingType::symbol and
     * CODEC to CommonEntries.createEnum.
     */
    public final EnumEntry<SmartCullingType> smartCulling = register((EnumEntry<SmartCullingType>) CommonEntries.createEnum("smart_cull", SmartCullingType.BASE, SmartCullingType.values(), SmartCullingType::symbol, SmartCullingType.CODEC).addTitle(class_2561.method_43471("gb.config.smart_cull")).addDescription(class_2561.method_43471("gb.config.smart_cull.tooltip")).withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE));

    /**
     * Hands ToadConfig a supplier of "gpu_booster_config" and the string "gpu_booster".
     */
    public GBConfig() {
        super(() -> {
            return "gpu_booster_config";
        }, "gpu_booster");
    }

    /**
     * The title is the fixed string passed to method_43470, while entry titles pass translation
     * keys to method_43471.
     */
    public class_2561 title() {
        return class_2561.method_43470("GPU Booster");
    }
}
