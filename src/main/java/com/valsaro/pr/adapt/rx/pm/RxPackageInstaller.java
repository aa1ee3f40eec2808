/*
 * Wraps package-installer commits and uninstalls as RxJava Completables that finish when the
 * matching status broadcast arrives. Both paths go through executeOperation. It first subscribes
 * to the shared SessionEventDispatcher for the session id, then runs the platform call with an
 * IntentSender aimed at SessionEventReceiver, which later dispatches the result. install commits a
 * session the caller has prepared and may then install a shortcut. uninstall2 first tries to
 * become the package's recorded installer. No work starts until subscription.
 */
package com.valsaro.pr.adapt.rx.pm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import androidx.core.app.PendingIntentCompat;

import app.services.ContextExtensionsKt;
import app.text.Preconditions;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import com.valsaro.pr.adapt.android.pm.PackageManagerException;
import io.reactivex.functions.Consumer;
import logging.Logger;
import io.reactivex.schedulers.Schedulers;

public class RxPackageInstaller {
    private static final String TAG = Logger.tag("RxPackageInstaller");

    private final Context context;
    private final SessionEventDispatcher dispatcher;

    /**
     * Completes when the first event for sessionId reports STATUS_SUCCESS, and fails with
     * PackageManagerException for any other status. zipWith subscribes to the event stream before
     * the callable runs, so a fast broadcast is not missed by the subject, which does not replay.
     * The zip keeps only the event, and an exception from executor fails the whole Completable.
     */
    @SuppressWarnings("RedundantThrows")
    private Completable executeOperation(int sessionId, Consumer<IntentSender> executor) {
        return dispatcher.observe()
                .observeOn(Schedulers.io())
                .filter(e -> e.getSessionId() == sessionId)
                .firstOrError()
                .zipWith(Single.fromCallable(() -> {
                            executor.accept(createStatusIntentSender(sessionId));
                            return sessionId;
                        }),
                        (event, id) -> event)
                .flatMapCompletable(event -> {
                    if (event.getStatus() != PackageInstaller.STATUS_SUCCESS) {
                        throw new PackageManagerException(event.getStatus(), event.getStatusMessage());
                    }
                    return Completable.complete();
                });
    }

    /**
     * Sets this app as the installer of packageName when the value read for the package differs,
     * ignoring case, from this app's package name. Every exception is logged and swallowed, so the
     * uninstall still goes ahead.
     */
    @SuppressWarnings("RedundantThrows")
    private void takeOwnership(String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer = ContextExtensionsKt.getPackageManagerCompat(context).getPackageLabel(packageName);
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
     * The intent is mutable so the platform can add status extras. The request code is always 0,
     * so the per-session action from buildIntent is what keeps senders for different sessions
     * apart.
     */
    private IntentSender createStatusIntentSender(int sessionId) {
        return PendingIntentCompat.getBroadcast(context, 0,
                SessionEventReceiver.buildIntent(context, sessionId),
                0, true).getIntentSender();
    }

    /**
     * Commits the session and waits for its result. Afterwards, if enabled is true, a home-screen
     * shortcut is installed for the package. packageName must be non-null and non-empty.
     */
    public Completable install(final String packageName, int sessionId, final boolean enabled, Consumer<PackageInstaller.Session> sessionHandler) {
        Preconditions.checkNotNull(packageName);
        Preconditions.checkNotEmpty(packageName);
        Preconditions.checkNotNull(sessionHandler);

        final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // defer opens the session only on subscribe, so each subscription commits again; andThen
        // runs the shortcut step only after a successful commit.
        return Completable.defer(() -> installSession(sessionId, packageInstaller, sessionHandler))
                .andThen(Completable.fromAction(() -> deleteIfRequested(enabled, packageName)));
    }

    private CompletableSource installSession(int sessionId, final PackageInstaller packageInstaller, Consumer<PackageInstaller.Session> sessionHandler) throws Exception {
        return executeOperation(sessionId, (intent) -> commitSession(packageInstaller, sessionId, sessionHandler, intent));
    }

    private static void commitSession(PackageInstaller packageInstaller, int sessionId, Consumer<PackageInstaller.Session> sessionHandler, IntentSender intentSender) throws Exception {
        // The session is closed as soon as commit returns, while the result still arrives later as
        // a broadcast. If sessionHandler throws, commit is skipped and the error fails the
        // install.
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
            sessionHandler.accept(session);
            // session.commit is an async method.
            session.commit(intentSender);
        }
    }

    private void deleteIfRequested(boolean enabled, String packageName) throws Exception {
        // Only installs a shortcut; false does nothing.
        if (enabled) {
            ContextExtensionsKt.getPackageManagerCompat(context).installShortcut(packageName);
        }
    }

    /**
     * Uninstalls the package, taking over as its installer first.
     */
    @SuppressLint("MissingPermission")
    public Completable uninstall2(String packageName, int sessionId) {
        Preconditions.checkNotNull(packageName);
        Preconditions.checkNotEmpty(packageName);

        return Completable.defer(() -> uninstallAsync(sessionId, packageName));
    }

    private CompletableSource uninstallAsync(int sessionId, String packageName) throws Exception {
        return executeOperation(sessionId, (intent) -> uninstallWithSender(packageName, intent));
    }

    private void uninstallWithSender(String packageName, IntentSender intent) throws Exception {
        // make this app the installer of the package
        this.takeOwnership(packageName);
        // and run uninstallation
        context.getPackageManager().getPackageInstaller().uninstall(packageName, intent);
    }
}
