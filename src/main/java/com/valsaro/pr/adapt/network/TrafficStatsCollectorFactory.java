/*
 * Dagger factory with no inputs: one shared factory instance, created lazily through a holder
 * class, hands out a new TrafficStatsCollector on every get().
 */
package com.valsaro.pr.adapt.network;

import dagger.internal.Factory;

public final class TrafficStatsCollectorFactory implements Factory {

    /**
     * The holder class loads only on the first getInstance() call, so the singleton is built then.
     */
    private static final class InstanceHolder {
        private static final TrafficStatsCollectorFactory INSTANCE = new TrafficStatsCollectorFactory();

        static TrafficStatsCollectorFactory getInstance() {
            return INSTANCE;
        }
    }

    public static TrafficStatsCollectorFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static TrafficStatsCollector createCollector() {
        return new TrafficStatsCollector();
    }

    @Override
    public TrafficStatsCollector get() {
        return createCollector();
    }
}
