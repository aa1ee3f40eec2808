/*
 * Maps an integer state to a label: 1, 2 and 3 have names, and any other value, such as 0 or -1,
 * gives "UNSUPPORTED".
 */
package com.valsaro.pr.adapt.network;

public final class ServiceStateFormatter {
    public static final ServiceStateFormatter INSTANCE = new ServiceStateFormatter();

    public static String formatState(int state) {
        switch (state) {
            case 1:
                return "DISABLED";
            case 2:
                return "WHITELISTED";
            case 3:
                return "ENABLED";
            default:
                return "UNSUPPORTED";
        }
    }

    private ServiceStateFormatter() {
    }
}
