package com.valsaro.pr.adapt.rx.pm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import androidx.core.app.u_2;

import app.services.ContextExtensionsKt;
import app.text.Preconditions;
import c3.a_2;
import c3.e_2;
import c3.t_2;
import com.valsaro.pr.adapt.android.pm.PackageManagerException;
import h3.f_2;
import logging.Logger;

public class RxPackageInstaller {
    private static final String TAG = Logger.tag("RxPackageInstaller");

    private final Context context;
    private final SessionEventDispatcher dispatcher;

    /**
     * Subscribes to session events before running executor, so a result that comes back quickly is
     * not missed. Only the first event for sessionId is taken. A non-success status becomes a
     * PackageManagerException.
     */
    @SuppressWarnings("RedundantThrows")
    private a_2 executeOperation(int sessionId, f_2<IntentSender> executor) {
        return dispatcher.observe()
                .c0(n3.a_2.c())
                .F(e -> e.getSessionId() == sessionId)
                .H()
                .P(t_2.v(() -> {
                            executor.accept(createStatusIntentSender(sessionId));
                            return sessionId;
                        }),
                        (event, id) -> event)
                .s(event -> {
                    if (event.getStatus() != PackageInstaller.STATUS_SUCCESS) {
                        throw new PackageManagerException(event.getStatus(), event.getStatusMessage());
                    }
                    return a_2.i();
                });
    }

    /**
     * Makes this app the installer of record when another package installed it. Any failure is
     * only logged, and the uninstall still goes ahead.
     */
    @SuppressWarnings("RedundantThrows")
    private void takeOwnership(String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer = ContextExtensionsKt.getTracker(context).getInstallerPackageName(packageName);
            String expectedInstaller = context.getPackageName();
            if (!expectedInstaller.equalsIgnoreCase(installer)) {
                Logger.warning(TAG, "Package '", packageName, "' was installed by '", installer, "'. Trying to modify...");
                pm.setInstallerPackageName(packageName, expectedInstaller);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to set installer package for '", packageName, "', reason=", e);
            // not a problem
        }
    }

    RxPackageInstaller(Context context, SessionEventDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    /**
     * Each session gets its own broadcast intent, so status results come back to
     * SessionEventReceiver.
     */
    private IntentSender createStatusIntentSender(int sessionId) {
        return u_2.d(context, 0,
                SessionEventReceiver.buildIntent(context, sessionId),
                0, true).getIntentSender();
    }

    /**
     * Commits the session and waits for its result. Afterwards, if enabled is true, the package is
     * removed from the tracker. packageName must be non-null and non-empty.
     */
    public a_2 install(final String packageName, int sessionId, final boolean enabled, f_2<PackageInstaller.Session> sessionHandler) {
        Preconditions.checkNotNull(packageName);
        Preconditions.checkNotEmpty(packageName);
        Preconditions.checkNotNull(sessionHandler);

        final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        return a_2.k(() -> installSession(sessionId, packageInstaller, sessionHandler))
                .f(a_2.r(() -> deleteIfRequested(enabled, packageName)));
    }

    private e_2 installSession(int sessionId, final PackageInstaller packageInstaller, f_2<PackageInstaller.Session> sessionHandler) throws Exception {
        return executeOperation(sessionId, (intent) -> commitSession(packageInstaller, sessionId, sessionHandler, intent));
    }

    /**
     * The session is closed once commit returns. The outcome arrives later as a broadcast.
     */
    private static void commitSession(PackageInstaller packageInstaller, int sessionId, f_2<PackageInstaller.Session> sessionHandler, IntentSender intentSender) throws Exception {
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
            sessionHandler.accept(session);
            // session.commit is an async method.
            session.commit(intentSender);
        }
    }

    private void deleteIfRequested(boolean enabled, String packageName) throws Exception {
        if (enabled) {
            ContextExtensionsKt.getTracker(context).delete(packageName);
        }
    }

    /**
     * Uninstalls the package, taking over as its installer first.
     */
    @SuppressLint("MissingPermission")
    public a_2 uninstall2(String packageName, int sessionId) {
        // packageName must be non-null and non-empty.
        Preconditions.checkNotNull(packageName);
        Preconditions.checkNotEmpty(packageName);

        return a_2.k(() -> uninstallAsync(sessionId, packageName));
    }

    private e_2 uninstallAsync(int sessionId, String packageName) throws Exception {
        return executeOperation(sessionId, (intent) -> uninstallWithSender(packageName, intent));
    }

    private void uninstallWithSender(String packageName, IntentSender intent) throws Exception {
        // make this app the installer of the package
        this.takeOwnership(packageName);
        // and run uninstallation
        context.getPackageManager().getPackageInstaller().uninstall(packageName, intent);
    }
}
