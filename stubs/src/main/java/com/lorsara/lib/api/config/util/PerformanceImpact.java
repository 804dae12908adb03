// Stand-in for ToadLib's performance impact marks (PerformanceImpact).
package com.lorsara.lib.api.config.util;

public enum PerformanceImpact {
    LOW_INCREASE, MEDIUM_INCREASE, HIGH_INCREASE, VARIOUS_INCREASE
}
