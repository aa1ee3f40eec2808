/*
 * Base for cache clearers that hold a Context and turn the package manager helper's callback-based
 * clearing into an RxJava Single<Boolean>. Subclasses supply clearCaches, while clearPackage
 * handles a single package id and logs failures.
 */
package app.storage4;

import android.content.Context;

import app.services.ContextExtensionsKt;
import app.text.Preconditions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import logging.Logger;

import kotlin.Unit;

public abstract class CacheManager
{
	private static final String TAG = Logger.forTag("CacheManager");

	final Context context;

	CacheManager(Context context)
	{
		this.context = context;
	}

	public abstract Single<Boolean> clearCaches();

	public Single<Boolean> clearPackage(final String packageId)
	{
		Preconditions.checkNotNull(packageId);

		// Single.create defers the clear until subscription, and each new subscription starts a
		// separate clear of the same package.
		return Single.create(emitter -> clearPackageAsync(packageId, emitter));
	}

	private void clearPackageAsync(String packageId, SingleEmitter emitter) throws Exception
	{
		ContextExtensionsKt.getPackageManagerCompat(context).clearPackage(packageId,
			(clearedPackage, success) -> onPackageCacheCleared(emitter, packageId, clearedPackage, success));
	}

	private static Unit onPackageCacheCleared(SingleEmitter emitter, String packageId,
		String clearedPackage, Boolean success)
	{
		if (!emitter.isDisposed())
		{
			emitter.onSuccess(success);
		}

		// The failure is logged even when the subscriber has already disposed and so never
		// received the false result.
		if (!success)
		{
			Logger.error(TAG, "Failed to clear package '", packageId, "' cache");
		}

		return null;
	}
}
