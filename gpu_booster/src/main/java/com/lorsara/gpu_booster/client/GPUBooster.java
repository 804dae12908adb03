package com.lorsara.gpu_booster.client;

import com.lorsara.gpu_booster.api.util.simd.SIMDChecker;
import com.lorsara.gpu_booster.api.util.simd.SIMDWarnScreen;
import com.lorsara.gpu_booster.client.config.GBConfig;
import com.lorsara.gpu_booster.client.resource.DeduplicationLoader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class GPUBooster implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("GPU Booster");

    public static final GBConfig CONFIG = new GBConfig();

    /**
     * Read from the GL context when the game creates its GL device.
     */
    public static boolean GL45;
    public static boolean GL40;
    public static boolean ARB_DSA;

    @Override
    public void onInitializeClient() {
        ResourceLoader.get(class_3264.field_14188).registerReloader(class_2960.method_60655("gpu_booster", "deduplication"), new DeduplicationLoader());

        // The warning takes the title screen's place while the Vector API is missing and OK was not pressed yet.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (screen instanceof class_442 && SIMDChecker.canShowWarn()) {
                client.method_1507(new SIMDWarnScreen());
            }
        });
    }
}
