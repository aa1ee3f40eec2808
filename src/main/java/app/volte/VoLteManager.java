/*
 * Picks a VolteApi implementation for each request and runs one operation on it, returning a
 * Single. resolveApi defers selectApi, so the choice is made again each time the Single is
 * subscribed to, not when the method is called. selectApi tries sources in a fixed order and emits
 * either one api or a VoLteUnavailableException; readStatus or readEnabledState then turns that
 * api into a single result.
 */
package app.volte;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import app.rx.extras.ServiceBinderObservables;
import app.services.ContextExtensionsKt;
import app.services.DeviceDetector;
import app.services.IntentDumper;
import logging.Logger;

import com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService;
import com.valsaro.pr.adapt.support.net.volte.VoLteManagerException;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;
import com.valsaro.pr.adapt.support.net.volte.VoLteUnavailableException;

import java.util.List;

/**
 * Allows control and configuration of VoLTE (Voice over LTE) on devices where it is supported.
 */
public class VoLteManager {
    private static final String logTag = Logger.forTag("VoLteManager");

    private final Context context;
    private final VolteApiSelector apiProvider;
    private final DeviceDetector settingsProvider;

    VoLteManager(Context context, DeviceDetector settingsProvider, VolteApiSelector apiProvider) {
        this.context = context;
        this.settingsProvider = settingsProvider;
        this.apiProvider = apiProvider;
    }

    /**
     * Binds HTC VoLte service.
     *
     * @return htc volte api
     */
    private Observable<ISipPresenceConfigureService> bindHtcService() {
        // This action and package must match the intent built in isHtcApiAvailable, or the check
        // and the bind could refer to different services.
        Intent giveMeYourBinderIntent = new Intent("com.htc.volte.intent.action.configuration");
        giveMeYourBinderIntent.setPackage("com.htc.eab.sippresenceservice");
        Logger.info(logTag, "Binding to HTC VoLte service ", IntentDumper.describeIntent(giveMeYourBinderIntent));

        // The IBinder is converted through toHtcService, and any bind error is rewrapped as a
        // VoLteManagerException so callers see one exception type.
        return ServiceBinderObservables.bind(context, giveMeYourBinderIntent, VoLteManager::toHtcService, 1)
                .doOnSubscribe(VoLteManager::logBindAttempt)
                .onErrorResumeNext(VoLteManager::toBindError);
    }

    /**
     * singleOrError fails the Single if the chain completes without an item or emits more than
     * one.
     */
    private <T> Single<T> resolveApi(Function<VolteApi, ObservableSource<T>> operation) {
        return Observable.defer(this::selectApi)
                .flatMap(operation)
                .singleOrError();
    }

    private boolean isHtcApiAvailable() {
        Intent giveMeYourBinderIntent = new Intent("com.htc.volte.intent.action.configuration");
        giveMeYourBinderIntent.setPackage("com.htc.eab.sippresenceservice");
        // This only checks that the intent resolves to some service; binding can still fail later
        // in bindHtcService.
        List<ResolveInfo> resolveResult = ContextExtensionsKt.getPackageManagerCompat(context).queryIntent(giveMeYourBinderIntent, 0L);
        boolean isAvailable = resolveResult != null && !resolveResult.isEmpty();
        Logger.info(logTag, "HTC api available: ", isAvailable);
        return isAvailable;
    }

    private static ISipPresenceConfigureService toHtcService(IBinder binder) throws Exception {
        Logger.info(logTag, "ISipPresenceConfigureService connected");
        // Stub.asInterface is the standard AIDL conversion from a raw binder to the typed service
        // interface.
        return ISipPresenceConfigureService.Stub.asInterface(binder);
    }

    private static void logBindAttempt(Disposable subscription) throws Exception {
        Logger.info(logTag, "Trying to bind htc VoLte service");
    }

    private static ObservableSource toBindError(Throwable throwable) throws Exception {
        return Observable.error(new VoLteManagerException(throwable));
    }

    private static ObservableSource readStatus(VolteApi api) throws Exception {
        // getStatus runs synchronously when flatMap reaches this api, inside the subscription.
        return Observable.just(api.getStatus());
    }

    private ObservableSource readFromHtcService(ISipPresenceConfigureService service) throws Exception {
        // Wraps the bound service in an api object from the selector; the status or enable call
        // then runs on that object.
        VolteApi api = apiProvider.createHtcApi(service);
        return Observable.just(api);
    }

    private static ObservableSource readEnabledState(boolean volteState, VolteApi api) throws Exception {
        // true calls enable and false calls disable, and the Boolean they return is the Single's
        // value.
        return Observable.just(volteState ? api.enable(): api.disable());
    }

    private Observable<VolteApi> selectApi(){
        VolteApi samsungApi = apiProvider.createSettingsApi();

        // The settings-based api is always tried first, and its isSupported result alone decides
        // whether it is used.
        if(samsungApi.isSupported()){
            Logger.info(logTag, "Returning Samsung api");
            return Observable.just(samsungApi);
        }
        else if(isHtcApiAvailable()) {
            // Once the intent resolves, none of the later sources is tried. A bind failure ends as
            // a VoLteManagerException, not a VoLteUnavailableException.
            return bindHtcService()
                    .flatMap(this::readFromHtcService);
        }
        else {
            // The api from createLgApi is created on every pass through this branch, even when the
            // device type is not 3.
            VolteApi lgApi = apiProvider.createLgApi();
            // Device type 3 also needs createLgApi's api to report support, whereas types 1 and 4
            // return their api without any support check. For example, device type 1 with no
            // earlier match returns the createZteApi result.
            if(settingsProvider.getDeviceType() == 3 && lgApi.isSupported()){
                Logger.info(logTag, "Returning LG api");
                return Observable.just(lgApi);
            }

            if(settingsProvider.getDeviceType() == 1){
                Logger.info(logTag, "Returning ZTE api");
                return Observable.just(apiProvider.createZteApi());
            }

            if(settingsProvider.getDeviceType() == 4){
                Logger.info(logTag, "Returning Coolpad api");
                return Observable.just(apiProvider.createCoolpadApi());
            }

            // The primary api is reached only when the device type matched none of 3, 1 or 4, or
            // matched 3 but that api was unsupported.
            VolteApi imsApi = apiProvider.createPrimaryApi();
            if(imsApi.isSupported()) {
                Logger.info(logTag, "Returning IMS api");
                return Observable.just(imsApi);
            }
        }

        // The error is emitted through the Observable, so the Single fails rather than the call
        // throwing.
        return Observable.error(new VoLteUnavailableException("No VoLte api available"));
    }


    /**
     * Nothing is selected or read until the returned Single is subscribed to.
     */
    public Single<VoLteStatus> getVoLteStatus(){
        return resolveApi(VoLteManager::readStatus);
    }

    public Single<Boolean> setVoLteEnabled(boolean volteState){
        return resolveApi(api -> readEnabledState(volteState, api));
    }
}
