/*
 * Writes a Deployment directly into the deployment field of an existing FilesCleanupWorker.
 */
package com.valsaro.pr.adapt.data.files;

import com.valsaro.pr.adapt.data.Deployment;

public final class CleanupWorkerInjector {
    public static void injectDeployment(FilesCleanupWorker instance, Deployment deployment) {
        instance.deployment = deployment;
    }
}
