/*
 * Supplies Authenticator objects to Dagger from six providers: phone identifiers, a metadata
 * collector, a carrier matcher, telephony services, app settings and a network executor router.
 * get reads each provider once per call, in declaration order. It passes the values to
 * newInstance, which hands them unchanged to the Authenticator constructor. create is a static
 * alias for the constructor.
 */
package com.valsaro.pr.adapt.data.auth;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.data.metadata.MetadataCollector;
import com.valsaro.pr.adapt.data.source.remote.net.NetworkExecutorRouter;
import com.valsaro.pr.adapt.telephony.CarrierMatcher;
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider;
import com.valsaro.pr.adapt.telephony.TelephonyServices;

import javax.inject.Provider;

public final class AuthenticatorFactory implements Factory {
    /**
     * telephonyInfoProvider yields the PhoneIdsProvider, networkInfoProvider the CarrierMatcher,
     * sessionProvider the AppSettings and apiClientProvider the NetworkExecutorRouter.
     */
    private final Provider<PhoneIdsProvider> telephonyInfoProvider;
    private final Provider<MetadataCollector> metadataCollectorProvider;
    private final Provider<CarrierMatcher> networkInfoProvider;
    private final Provider<TelephonyServices> telephonyServicesProvider;
    private final Provider<AppSettings> sessionProvider;
    private final Provider<NetworkExecutorRouter> apiClientProvider;

    public AuthenticatorFactory(
            Provider<PhoneIdsProvider> telephonyInfoProvider,
            Provider<MetadataCollector> metadataCollectorProvider,
            Provider<CarrierMatcher> networkInfoProvider,
            Provider<TelephonyServices> telephonyServicesProvider,
            Provider<AppSettings> sessionProvider,
            Provider<NetworkExecutorRouter> apiClientProvider) {
        this.telephonyInfoProvider = telephonyInfoProvider;
        this.metadataCollectorProvider = metadataCollectorProvider;
        this.networkInfoProvider = networkInfoProvider;
        this.telephonyServicesProvider = telephonyServicesProvider;
        this.sessionProvider = sessionProvider;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public Authenticator get() {
        // Providers are called left to right, so if one throws, the later ones are not queried and
        // no Authenticator is built.
        return newInstance(
                telephonyInfoProvider.get(),
                metadataCollectorProvider.get(),
                networkInfoProvider.get(),
                telephonyServicesProvider.get(), sessionProvider.get(),
                apiClientProvider.get());
    }

    /**
     * Same effect as the constructor, with the same six-provider order.
     */
    public static AuthenticatorFactory create(
            Provider<PhoneIdsProvider> telephonyInfoProvider,
            Provider<MetadataCollector> metadataCollectorProvider,
            Provider<CarrierMatcher> networkInfoProvider,
            Provider<TelephonyServices> telephonyServicesProvider,
            Provider<AppSettings> sessionProvider,
            Provider<NetworkExecutorRouter> apiClientProvider) {
        return new AuthenticatorFactory(
                telephonyInfoProvider,
                metadataCollectorProvider,
                networkInfoProvider,
                telephonyServicesProvider,
                sessionProvider,
                apiClientProvider);
    }

    /**
     * The carrierMatcher parameter corresponds to the networkInfoProvider field and appSettings to
     * sessionProvider. The values reach the Authenticator constructor in exactly this order.
     */
    public static Authenticator newInstance(
            PhoneIdsProvider telephonyInfoProvider, MetadataCollector metadataCollector,
            CarrierMatcher carrierMatcher, TelephonyServices telephonyServices, AppSettings appSettings,
            NetworkExecutorRouter apiClient) {
        return new Authenticator(
                telephonyInfoProvider,
                metadataCollector,
                carrierMatcher,
                telephonyServices,
                appSettings,
                apiClient);
    }
}
