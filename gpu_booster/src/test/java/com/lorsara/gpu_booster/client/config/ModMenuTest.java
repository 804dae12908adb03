/*
 * Drives the Mod Menu integration end to end. The test finds the modmenu entrypoint through
 * FabricLoader, builds the config screen from its factory and opens it on a client. It then reads
 * labels, tooltips and config values as buttons are pressed. open must run before button, since
 * button searches the screen open returns. Pressing buttons changes the shared GPUBooster.CONFIG,
 * so each test presses until values are back at their defaults.
 */
package com.lorsara.gpu_booster.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.gpu_booster.integrations.modmenu.GPUBoosterModMenu;
import com.lorsara.lib.api.client.screen.config.ToadConfigScreen;
import com.lorsara.lib.api.client.screen.config.ToadConfigScreen.EntryButton;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class ModMenuTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own client and
     * current screen.
     */
    private final class_310 client = new class_310();
    /**
     * An empty anonymous subclass used only as the parent screen, so closing can be checked by
     * identity.
     */
    private final class_437 parent = new class_437(class_2561.method_43470("Mods")) {
    };

    private ToadConfigScreen open() {
        // Exactly one modmenu entrypoint is allowed, and it must be GPUBoosterModMenu; any extra
        // registration fails here before a screen is built.
        List<ModMenuApi> apis = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        assertEquals(1, apis.size());
        assertInstanceOf(GPUBoosterModMenu.class, apis.get(0));
        // assertInstanceOf returns the cast object, so the factory result is checked and typed in
        // one step.
        ToadConfigScreen screen = assertInstanceOf(ToadConfigScreen.class, apis.get(0).getModConfigScreenFactory().create(parent));
        // method_1507 makes the screen current on this client, which the tests then read back from
        // field_1755.
        client.method_1507(screen);
        return screen;
    }

    private static EntryButton button(ToadConfigScreen screen, String title) {
        // Every child is cast to EntryButton, so a child of another type throws here. Buttons are
        // matched on the title plus ": ", and orElseThrow fails the test when none matches.
        return screen.children().stream().map(EntryButton.class::cast)
                .filter(b -> b.method_25369().method_10851().startsWith(title + ": ")).findFirst().orElseThrow();
    }

    @Test
    void modMenuEntrypointOpensSettingsScreenForConfigAndClosesToParent() {
        ToadConfigScreen screen = open();
        assertSame(screen, client.field_1755);
        assertEquals("GPU Booster", screen.method_25440().method_10851());
        // Each label is the title, ": ", then ON or OFF or the enum symbol, in the config's entry
        // order.
        assertEquals(List.of("Core DSA: ON", "GL constant cache: ON", "Remove GL error checking: OFF", "Fast math: ON",
                "Command caching: ON", "SIMD weather: ON", "Smart culling: Base"),
                screen.children().stream().map(class_339::method_25369).map(class_2561::method_10851).toList());
        // The Vector API is present in tests, so the SIMD weather warning is not shown.
        assertNull(button(screen, "SIMD weather").tooltip());
        // Closing must hand the client back the exact parent given to the factory.
        screen.method_25419();
        assertSame(parent, client.field_1755);
    }

    @Test
    void pressingEntryButtonsChangesWhatTheMixinsRead() {
        ToadConfigScreen screen = open();
        EntryButton errors = button(screen, "Remove GL error checking");
        // The first press flips the default false to true, and the label follows the value.
        errors.method_25306();
        assertTrue(GPUBooster.CONFIG.removeErrorChecking.get());
        assertEquals("Remove GL error checking: ON", errors.method_25369().method_10851());
        // The second press restores the default so later tests still see false.
        errors.method_25306();
        assertFalse(GPUBooster.CONFIG.removeErrorChecking.get());

        EntryButton cull = button(screen, "Smart culling");
        List<SmartCullingType> seen = new ArrayList<>();
        // Three presses from BASE give SIMD, OFF and BASE again, wrapping at the end of the values
        // order and leaving the default in place.
        for (int i = 0; i < 3; i++) {
            cull.method_25306();
            seen.add(GPUBooster.CONFIG.smartCulling.get());
        }
        assertEquals(List.of(SmartCullingType.SIMD, SmartCullingType.OFF, SmartCullingType.BASE), seen);
        assertEquals("Smart culling: Base", cull.method_25369().method_10851());
    }
}
