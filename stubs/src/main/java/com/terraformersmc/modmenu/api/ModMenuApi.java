// Stand-in for Mod Menu's entrypoint interface (ModMenuApi): a mod without settings gives no screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
