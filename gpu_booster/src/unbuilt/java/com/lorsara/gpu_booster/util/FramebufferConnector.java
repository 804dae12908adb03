/*
 * Methods a framebuffer type exposes for bindless residency and a depth renderbuffer id.
 */
package com.lorsara.gpu_booster.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface FramebufferConnector {

    void initBindless();

    void makeBindlessNonResident();

    int getDepthRBO();

    void setDepthRBO(int depthRBO);

    boolean isBindlessResident();
}
