/*
 * Writes an Authenticator, a Cipher and a Deployment into an existing OtpWorker's fields, one
 * static setter each. Each setter touches only its own field, so their call order does not matter.
 */
package com.valsaro.pr.adapt.data.auth;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.data.Deployment;

public final class OtpWorkerInjector {
    public static void injectAuthenticator(OtpWorker instance, Authenticator authenticator) {
        instance.authenticator = authenticator;
    }

    public static void injectCipher(OtpWorker instance, Cipher cipher) {
        instance.cipher = cipher;
    }

    public static void injectDeployment(OtpWorker instance, Deployment deployment) {
        instance.deployment = deployment;
    }
}
