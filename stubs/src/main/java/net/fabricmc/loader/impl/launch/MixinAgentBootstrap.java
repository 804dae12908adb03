// Stand-in for Fabric Loader's Mixin service bootstrap: names the agent's service to Mixin.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinAgentBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "GPUBoosterStandIn";
    }

    @Override
    public String getServiceClassName() {
        return MixinAgentService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
