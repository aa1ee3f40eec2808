/*
 * Produces a CarrierMatcher by passing a SimCardValidator to AppModule.provideSimValidator. Each
 * get() resolves the validator and calls the module again, and a null result throws
 * NullPointerException.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.valsaro.pr.adapt.telephony.CarrierMatcher;
import com.valsaro.pr.adapt.telephony.SimCardValidator;

public final class TelephonyFactory implements Factory<CarrierMatcher> {
    private final AppModule module;

    private final Provider<SimCardValidator> simCardValidatorProvider;

    public TelephonyFactory(AppModule module, Provider<SimCardValidator> simCardValidatorProvider) {
        this.module = module;
        this.simCardValidatorProvider = simCardValidatorProvider;
    }

    public static TelephonyFactory create(AppModule module, Provider<SimCardValidator> simCardValidatorProvider) {
        return new TelephonyFactory(module, simCardValidatorProvider);
    }

    public static CarrierMatcher provideTelephonyManager(AppModule module, SimCardValidator simCardValidator) {
        // This static form serves callers that already hold a SimCardValidator and need no
        // Provider.
        return Preconditions.checkNotNullFromProvides(module.provideSimValidator(simCardValidator));
    }

    @Override
    public CarrierMatcher get() {
        return provideTelephonyManager(this.module, this.simCardValidatorProvider.get());
    }
}
