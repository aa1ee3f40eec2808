/*
 * Supplies DownloadQueue objects to Dagger from a Deployment and a WorkScheduler. It reads both
 * providers on each get call and hands the values to newInstance, which calls the DownloadQueue
 * constructor.
 */
package com.valsaro.pr.adapt.data.files;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.engine.WorkScheduler;

import javax.inject.Provider;

public final class DownloadQueueFactory implements Factory {
    private final Provider<Deployment> deploymentProvider;
    /**
     * Yields the WorkScheduler passed as the DownloadQueue's second constructor argument.
     */
    private final Provider<WorkScheduler> downloaderProvider;

    public DownloadQueueFactory(
            Provider<Deployment> deploymentProvider,
            Provider<WorkScheduler> downloaderProvider) {
        this.deploymentProvider = deploymentProvider;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public DownloadQueue get() {
        // Deployment is fetched first; if its provider throws, the scheduler provider is never
        // called.
        return newInstance(deploymentProvider.get(), downloaderProvider.get());
    }

    public static DownloadQueueFactory create(
            Provider<Deployment> deploymentProvider,
            Provider<WorkScheduler> downloaderProvider) {
        return new DownloadQueueFactory(deploymentProvider, downloaderProvider);
    }

    /**
     * Builds directly when both dependencies already exist; get delegates here.
     */
    public static DownloadQueue newInstance(Deployment deployment, WorkScheduler workScheduler) {
        return new DownloadQueue(deployment, workScheduler);
    }
}
