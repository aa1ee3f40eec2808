/*
 * Clears cached data for packages as a lazy RxJava Single. Nothing runs until subscription, which
 * calls the package manager helper's clearAll with Long.MAX_VALUE. The first callback's success
 * flag becomes the result.
 */
package app.storage4;

import android.content.Context;

import app.services.ContextExtensionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

public class AppCacheClearer extends CacheManager
{
	AppCacheClearer(Context context)
	{
		super(context);
	}

	@Override
	public Single<Boolean> clearCaches()
	{
		return Single.create(this::clearAllPackages);
	}

	private void clearAllPackages(SingleEmitter emitter) throws Exception
	{
		ContextExtensionsKt.getPackageManagerCompat(context).clearAll(Long.MAX_VALUE,
			(clearedPackage, success) -> reportClearResult(emitter, clearedPackage, success));
	}

	private static Unit reportClearResult(SingleEmitter emitter, String clearedPackage, Boolean success)
	{
		// Nothing is emitted after the subscriber has disposed, and the null return fills the
		// Kotlin callback's Unit result.
		if (!emitter.isDisposed())
		{
			emitter.onSuccess(success);
		}

		return null;
	}
}
