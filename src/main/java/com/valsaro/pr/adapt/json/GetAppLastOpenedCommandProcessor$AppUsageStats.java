/*
 * Wraps one map from string keys to Long values for serialization.
 */
package com.valsaro.pr.adapt.json;

import java.util.Map;

@Deprecated
class GetAppLastOpenedCommandProcessor$AppUsageStats implements GsonSerializable {
    private static final long serialVersionUID = -2165049402840701184L;

    private Map<String, Long> usageStats;
}
