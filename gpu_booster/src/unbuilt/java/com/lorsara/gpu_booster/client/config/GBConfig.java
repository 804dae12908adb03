/*
 * Declares the mod's client settings as public final entries, each built by chaining a title, an
 * optional description, a performance impact and, for simd_weather, a deprecation rule onto a key
 * and default, then passed through register. Static SIMD_WEATHER exists before any instance
 * initializer runs, so simdWeather can attach it. The fastMath entry is read by the shader program
 * mixin through GPUBooster.CONFIG to choose whether uniform setup is replaced.
 */
package com.lorsara.gpu_booster.client.config;

import com.lorsara.gpu_booster.api.util.SIMDUtil;
import com.lorsara.lib.api.config.ToadConfig;
import com.lorsara.lib.api.config.entry.BoolEntry;
import com.lorsara.lib.api.config.entry.CommonEntries;
import com.lorsara.lib.api.config.entry.EnumEntry;
import com.lorsara.lib.api.config.util.DeprecationRule;
import com.lorsara.lib.api.config.util.PerformanceImpact;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Client-only settings. The boolean entries default to on except remove_err_check.
 */
@Environment(EnvType.CLIENT)
public class GBConfig extends ToadConfig {

    /**
     * This rule's condition is the SIMDUtil::hasSIMD probe. Its tooltip comes from the
     * gb.config.simd_weather.warn key.
     */
    private static final DeprecationRule SIMD_WEATHER = new DeprecationRule(SIMDUtil::hasSIMD)
            .addTooltip(class_2561.method_43471("gb.config.simd_weather.warn"));

    /**
     * Each field holds what register returns, and register is called in the order the fields are
     * declared.
     */
    public final BoolEntry coreDSA = register(new BoolEntry("core_dsa", true)
                            .addTitle(class_2561.method_43471("gb.config.use_core_dsa"))
                            .withPerformanceImpact(PerformanceImpact.LOW_INCREASE));

    public final BoolEntry constantCache = register(new BoolEntry("const_cache", true)
                            .addTitle(class_2561.method_43471("gb.config.const_cache"))
                            .withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE));

    /**
     * Off by default. This is the only boolean entry a user must enable.
     */
    public final BoolEntry removeErrorChecking = register(new BoolEntry("remove_err_check", false)
                            .addTitle(class_2561.method_43471("gb.config.remove_err_check"))
                            .addDescription(class_2561.method_43471("gb.config.remove_err_check.tooltip"))
                            .withPerformanceImpact(PerformanceImpact.MEDIUM_INCREASE));

    /**
     * When this reads true, the shader program mixin cancels the normal uniform setup and runs its
     * own instead.
     */
    public final BoolEntry fastMath = register(new BoolEntry("fast_math", true)
                            .addTitle(class_2561.method_43471("gb.config.fastmath"))
                            .withPerformanceImpact(PerformanceImpact.HIGH_INCREASE));

    public final BoolEntry commandCaching = register(new BoolEntry("command_caching", true)
                            .addTitle(class_2561.method_43471("gb.config.command_caching"))
                            .withPerformanceImpact(PerformanceImpact.MEDIUM_INCREASE));

    /**
     * The same static rule object is shared by every GBConfig instance, since it is built once per
     * class load.
     */
    public final BoolEntry simdWeather = register(new BoolEntry("simd_weather", true)
                            .addTitle(class_2561.method_43471("gb.config.simd_weather"))
                            .withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE)
                            .addDeprecationRule(SIMD_WEATHER));

    /**
     * Defaults to BASE. Values are stored through SmartCullingType.CODEC and shown with symbol.
     */
    public final EnumEntry<SmartCullingType> smartCulling = register(CommonEntries.createEnum("smart_cull", SmartCullingType.BASE, SmartCullingType.values(), SmartCullingType::symbol, SmartCullingType.CODEC)
                            .addTitle(class_2561.method_43471("gb.config.smart_cull"))
                            .addDescription(class_2561.method_43471("gb.config.smart_cull.tooltip"))
                            .withPerformanceImpact(PerformanceImpact.VARIOUS_INCREASE));

    /**
     * The super call runs before the instance field initializers, so ToadConfig receives the name
     * and mod id before any register call.
     */
    public GBConfig() {
        // The config is named gpu_booster_config under the gpu_booster mod id.
        super(() -> "gpu_booster_config", "gpu_booster");
    }

    @Override
    public class_2561 title() {
        // Unlike the entries, which pass gb.config keys to method_43471, the title passes the
        // string itself to method_43470.
        return class_2561.method_43470("GPU Booster");
    }
}
