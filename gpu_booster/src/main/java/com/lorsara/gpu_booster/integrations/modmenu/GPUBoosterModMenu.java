/*
 * Supplies Mod Menu with a factory that, given the parent screen, builds a ToadConfigScreen over
 * the shared GPUBooster.CONFIG object.
 */
package com.lorsara.gpu_booster.integrations.modmenu;

import com.lorsara.gpu_booster.client.GPUBooster;
import com.lorsara.lib.api.client.screen.config.ToadConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class GPUBoosterModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ToadConfigScreen(parent, GPUBooster.CONFIG);
    }
}
