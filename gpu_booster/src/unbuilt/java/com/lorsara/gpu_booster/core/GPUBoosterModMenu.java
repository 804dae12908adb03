/*
 * Registers with Mod Menu: the config screen factory builds a ToadConfigScreen over the shared
 * GPUBooster.CONFIG, using the screen it is opened from as the parent.
 */
package com.lorsara.gpu_booster.core;

import com.lorsara.lib.api.client.screen.config.ToadConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class GPUBoosterModMenu implements ModMenuApi
{

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return (parent)-> new ToadConfigScreen(parent, GPUBooster.CONFIG);
    }
    
}
