/*
 * Extends the API 23 connectivity wrapper with API 24 behaviour. getRestrictBackgroundStatus is
 * read straight from ConnectivityManager, and tethering is started and stopped through reflection
 * on hidden platform methods. startTethering reads ConnectivityManager's internal mService field
 * and wraps the caller's callback in a ResultReceiver. It then tries a four-argument
 * startTethering and, only if that method is absent, a three-argument one. The callback receives
 * true only for result code 0, and false when reflection fails or neither method exists.
 */
package com.valsaro.pr.adapt.android.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.reflect.Reflection;

import app.text.Preconditions;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import logging.Logger;

@TargetApi(24)
public class Api24ConnectivityManager extends MarshmallowConnectivityManager {
    /**
     * Tag used for every log line of this class.
     */
    private static final String TAG3 = Logger.createTag("NougatConnectivityManager");

    /**
     * Static accessor for the log tag, used by the anonymous ResultReceiver in startTethering.
     */
    static String getTag() {
        return TAG3;
    }

    /**
     * Returns false only when the four-argument startTethering (type, receiver, boolean, package
     * name) is absent, so the caller can try the next signature. Once the method exists it returns
     * true even if the call throws, because that failure has already been sent to the callback as
     * false.
     */
    private boolean startTetheringV1(Object systemService, int tetheringType, ResultReceiver receiver, ResultCallback callback) {
        Reflection.MethodHandle method = Reflection.forObject(systemService).getMethod("startTethering", int.class, Reflection.backendType, boolean.class, String.class);
        if (!method.isAvailable()) {
            return false;
        }
        try {
            // Passes FALSE for the boolean argument and this app's package name as the fourth
            // argument.
            method.invoke(tetheringType, receiver, Boolean.FALSE, context.getPackageName());
        } catch (Exception reflectionException) {
            Logger.error(TAG3, "Reflection failed when starting tethering V1", reflectionException);
            callback.onResult(false);
        }
        return true;
    }
    /**
     * Same contract as startTetheringV1, for the three-argument signature without the package
     * name.
     */
    private boolean startTetheringV2(Object systemService, int tetheringType, ResultReceiver receiver, ResultCallback callback) {
        Reflection.MethodHandle method = Reflection.forObject(systemService).getMethod("startTethering", int.class, Reflection.backendType, boolean.class);
        if (!method.isAvailable()) {
            return false;
        }
        try {
            method.invoke(tetheringType, receiver, Boolean.FALSE);
        } catch (Exception reflectionException) {
            Logger.error(TAG3, "Reflection failed when starting tethering V2", reflectionException);
            callback.onResult(false);
        }
        return true;
    }

    @Override
    public int getRestrictBackgroundStatus() {
        // Returns the platform's value, replacing the fixed -1 that the parent class returns.
        return this.connectivityManager.getRestrictBackgroundStatus();
    }

    @Override
    public void startTethering(final int tetheringType, final ResultCallback callback) {
        Logger.debug(TAG3, "Starting tethering for type=", tetheringType);
        Preconditions.checkNotNull(callback);
        Object systemService;
        try {
            // Any failure to read the hidden mService field ends the attempt with onResult(false)
            // before a receiver is created.
            systemService = Reflection.forObject(this.connectivityManager).getField("mService").getTarget();
        } catch (Exception reflectionException) {
            Logger.error(TAG3, "Reflection failed when retrieving tethering service", reflectionException);
            callback.onResult(false);
            return;
        }
        // With a null Handler, onReceiveResult runs on whichever thread sends the result, so the
        // callback cannot assume the main thread.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle bundle) {
                Logger.debug(Api24ConnectivityManager.getTag(), "Tethering starting result=", resultCode);
                // Only code 0 counts as success; for example, code 1 reports false.
                callback.onResult(resultCode == 0);
            }
        };
        // V2 runs only when V1's method is missing, so at most one startTethering call is made.
        // The false reported here covers the case where neither signature exists.
        if (!startTetheringV1(systemService, tetheringType, receiver, callback)) {
            if (!startTetheringV2(systemService, tetheringType, receiver, callback)) {
                Logger.warn(TAG3, "Tethering starting failed, no matching 'startTethering' method found");
                callback.onResult(false);
            }
        }
    }

    @Override
    public boolean stopTethering(int tetheringType) {
        Logger.debug(TAG3, "Stopping tethering for type=", tetheringType);
        boolean stopped = false;
        try {
            // Calls stopTethering(int) on the ConnectivityManager itself rather than on mService.
            // Only ReflectionException is caught here, and any such failure leaves the result
            // false.
            Reflection.forObject(this.connectivityManager).getMethod("stopTethering", new Class[]{Integer.TYPE}).invoke(tetheringType);
            stopped = true;
        } catch (ReflectionException reflectionException) {
            Logger.error(TAG3, "Reflection failed when starting tethering", reflectionException);
        }
        return stopped;
    }

    Api24ConnectivityManager(Context context) {
        super(context);
    }
}
