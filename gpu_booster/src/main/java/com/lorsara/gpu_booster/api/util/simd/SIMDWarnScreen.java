/*
 * Shows a warning screen with wrapped info text, a link-style widget and an OK button. Clicking
 * the link opens a class_407 screen built from the WIKI address; on confirmation the address goes
 * to class_156.method_668().method_673, and either answer returns to this screen. OK clears
 * SIMDChecker's show-warning flag and then switches to a new class_442.
 */
package com.lorsara.gpu_booster.api.util.simd;

import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.lib.api.client.screen.ex.ToadLibScreen;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_442;
import net.minecraft.class_5244;
import net.minecraft.class_7077;
import net.minecraft.class_7940;

public class SIMDWarnScreen extends ToadLibScreen {

    /**
     * Builds a new URI on every get(); a URISyntaxException is logged and yields null.
     */
    private static final Supplier<URI> WIKI = () -> {
        try {
            return new URI("https://docs.example/wiki/JVM-args-setup-guide");
        } catch (URISyntaxException e) {
            GPUBooster.LOGGER.error("Failed to open wiki page!", e);
            return null;
        }
    };

    private static final class_2561 TITLE = class_2561.method_43471("gb.warn_screen");
    private static final class_2561 INFO0 = class_2561.method_43471("gb.warn_screen.info_0");
    /**
     * Unlike INFO0, this text carries a class_124.field_1078 style.
     */
    private static final class_2561 INFO1 = class_2561.method_43471("gb.warn_screen.info_1").method_27696(class_2583.field_24360.method_27706(class_124.field_1078));

    public class_7940 info_0;
    public class_7077 info_1;

    public class_4185 okButton;

    public SIMDWarnScreen() {
        super(TITLE);
    }

    @Override
    protected void method_25426() {
        // Widgets are rebuilt here from field_22789 and field_22790, so their positions follow the
        // current screen size.
        super.method_25426();
        // A fixed y of 30. The x offset of -220 places the 410-wide text near the center.
        this.info_0 = method_37063(new class_7940(this.field_22789 / 2 - 220, 30, INFO0, this.field_22793));
        this.info_0.method_48984(410);
        this.info_0.method_48981(true);

        // Its y is info_0's method_46427() plus method_25364() plus 10, which ties it to info_0's
        // placement.
        this.info_1 = method_37063(new class_7077(this.field_22789 / 2 - 90, this.info_0.method_46427() + this.info_0.method_25364() + 10, 140, 9, INFO1, (button) -> field_22787.method_1507(new class_407((confirmed) -> {
            if (confirmed) {
                class_156.method_668().method_673(WIKI.get());
            }

            // Runs whether or not the user confirmed, putting this same screen instance back.
            field_22787.method_1507(this);
        }, WIKI.get().toString(), false)), this.field_22793));

        this.okButton = method_37063(class_4185.method_46430(class_5244.field_44914, button -> {
            // The flag is cleared before the screen changes to a new class_442.
            SIMDChecker.setCanShowWarn(false);
            field_22787.method_1507(new class_442());
        }).method_46434(field_22789 / 2 - 110, field_22790 / 2 + 90, 200, 20).method_46431());
    }
}
