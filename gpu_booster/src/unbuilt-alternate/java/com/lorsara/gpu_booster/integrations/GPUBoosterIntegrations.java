/*
 * Holds shared IntegrationV2 handles for Sodium and Iris, each built from its mod id.
 */
package com.lorsara.gpu_booster.integrations;

import com.lorsara.lib.api.integration.IntegrationV2;

public class GPUBoosterIntegrations {
    public static final IntegrationV2 SODIUM = new IntegrationV2("sodium");
    public static final IntegrationV2 IRIS = new IntegrationV2("iris");
}
