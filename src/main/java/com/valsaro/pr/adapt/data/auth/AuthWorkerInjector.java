/*
 * Writes a Deployment straight into the deployment field of an already created AuthWorker.
 */
package com.valsaro.pr.adapt.data.auth;

import com.valsaro.pr.adapt.data.Deployment;

public final class AuthWorkerInjector {
    public static void injectDeployment(AuthWorker instance, Deployment deployment) {
        instance.deployment = deployment;
    }
}
