/*
 * Checks the shared GPUBooster.CONFIG instance. The checks cover the order, keys, current values,
 * titles and performance impacts of its entries. They also check the single deprecation rule on
 * the SIMD weather entry and that every SmartCullingType value survives a string round trip
 * through its codec. The tests read the static config directly, so the value check depends on
 * other tests that toggle entries, such as ModMenuTest and FastMathPoseTest, putting them back.
 */
package com.lorsara.gpu_booster.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsara.gpu_booster.api.util.simd.SIMDChecker;
import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.lib.api.config.entry.ConfigEntry;
import com.lorsara.lib.api.config.util.DeprecationRule;
import com.lorsara.lib.api.config.util.PerformanceImpact;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class GBConfigTest {

    @Test
    void settingsHoldSevenEntriesWithDefaultsTitlesAndImpacts() {
        // CONFIG is one shared instance, so the get values below are whatever earlier tests left
        // in it.
        GBConfig config = GPUBooster.CONFIG;
        List<ConfigEntry<?>> entries = config.entries();
        // Lists are compared in order, so reordering the entries in GBConfig fails this even when
        // the set of keys stays the same.
        assertEquals(List.of("core_dsa", "const_cache", "remove_err_check", "fast_math", "command_caching", "simd_weather", "smart_cull"),
                entries.stream().map(ConfigEntry::key).toList());
        // get returns the live value, and smart_cull is an enum entry, which is why this list
        // mixes Booleans with a SmartCullingType.
        assertEquals(List.of(true, true, false, true, true, true, SmartCullingType.BASE),
                entries.stream().map(ConfigEntry::get).toList());
        assertEquals(List.of("Core DSA", "GL constant cache", "Remove GL error checking", "Fast math", "Command caching", "SIMD weather", "Smart culling"),
                entries.stream().map(e -> e.title().method_10851()).toList());
        assertEquals(List.of(PerformanceImpact.LOW_INCREASE, PerformanceImpact.VARIOUS_INCREASE, PerformanceImpact.MEDIUM_INCREASE,
                PerformanceImpact.HIGH_INCREASE, PerformanceImpact.MEDIUM_INCREASE, PerformanceImpact.VARIOUS_INCREASE, PerformanceImpact.VARIOUS_INCREASE),
                entries.stream().map(ConfigEntry::impact).toList());
        // startsWith pins only the opening words, so the rest of each description can change
        // without failing this.
        assertTrue(config.removeErrorChecking.description().method_10851().startsWith("Skips OpenGL error checks"));
        assertTrue(config.smartCulling.description().method_10851().startsWith("Skips boxes outside the view"));
        assertEquals("GPU Booster", config.title().method_10851());
    }

    @Test
    void simdWeatherRuleIsInForceOnlyWithoutTheVectorApi() {
        List<DeprecationRule> rules = GPUBooster.CONFIG.simdWeather.deprecationRules();
        assertEquals(1, rules.size());
        // Tests run with jdk.incubator.vector, so the rule is not in force; it follows hasSIMD when asked.
        assertTrue(SIMDChecker.hasSIMD());
        assertFalse(rules.get(0).inForce());
        assertEquals("Needs the Vector API, which is missing: start the JVM with --add-modules jdk.incubator.vector.",
                rules.get(0).tooltip().method_10851());
        // Every other entry must carry no rules at all, and key() is passed as the message so a
        // failure names the offending entry.
        GPUBooster.CONFIG.entries().stream().filter(e -> e != GPUBooster.CONFIG.simdWeather)
                .forEach(e -> assertTrue(e.deprecationRules().isEmpty(), e.key()));
    }

    @Test
    void smartCullingTypesRoundTripThroughTheirCodecByName() {
        // The values order is off, base, simd, which matches the BASE, SIMD, OFF cycle with
        // wrap-around seen when pressing the button in ModMenuTest.
        assertEquals(List.of("off", "base", "simd"), List.of(SmartCullingType.values()).stream().map(SmartCullingType::method_15434).toList());
        for (SmartCullingType type : SmartCullingType.values()) {
            // encodeString must give the same lower-case name as method_15434, and decodeString
            // must map it back to the identical value.
            String name = SmartCullingType.CODEC.encodeString(type);
            assertEquals(type.method_15434(), name);
            assertEquals(Optional.of(type), SmartCullingType.CODEC.decodeString(name));
        }
        // The symbol text is what follows "Smart culling: " on the ModMenuTest button, e.g.
        // "Base".
        assertEquals(List.of("Off", "Base", "SIMD"), List.of(SmartCullingType.values()).stream().map(t -> t.symbol().method_10851()).toList());
        // Decoding is case-sensitive and lenient: "BASE" and the unknown "fast" both give an empty
        // Optional rather than throwing.
        assertEquals(Optional.empty(), SmartCullingType.CODEC.decodeString("BASE"));
        assertEquals(Optional.empty(), SmartCullingType.CODEC.decodeString("fast"));
    }
}
