// Stand-in for ToadLib's mod integration (com.lorsara.lib.api.integration.Integration): a mod id, loaded when Fabric Loader has it.
package com.lorsara.lib.api.integration;

import net.fabricmc.loader.api.FabricLoader;

@FunctionalInterface
public interface Integration {
    String id();

    default boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(id());
    }
}
