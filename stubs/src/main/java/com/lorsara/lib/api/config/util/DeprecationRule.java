// Stand-in for ToadLib's deprecation rule (DeprecationRule): a condition checked when asked, and a tooltip.
package com.lorsara.lib.api.config.util;

import java.util.function.BooleanSupplier;
import net.minecraft.class_2561;

public class DeprecationRule {
    private final BooleanSupplier condition;
    private class_2561 tooltip;

    public DeprecationRule(BooleanSupplier condition) {
        this.condition = condition;
    }

    public DeprecationRule addTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public boolean inForce() {
        return condition.getAsBoolean();
    }

    public class_2561 tooltip() {
        return tooltip;
    }
}
