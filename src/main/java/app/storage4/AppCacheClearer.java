package app.storage4;

import android.content.Context;

import app.services.ContextExtensionsKt;

import c3.t_2;
import c3.u_2;

import kotlin.Unit;

/**
 * Clears every package's cache in one package manager call instead of package by package.
 */
public class AppCacheClearer extends CacheManager
{
	AppCacheClearer(Context context)
	{
		super(context);
	}

	@Override
	public t_2<Boolean> clearCaches()
	{
		return t_2.i(this::clearAllPackages);
	}

	private void clearAllPackages(u_2 emitter) throws Exception
	{
		// Long.MAX_VALUE is passed as the amount to free, so no smaller target stops the clear
		// early.
		ContextExtensionsKt.getPackageManagerCompat(context).clearAll(Long.MAX_VALUE,
			(clearedPackage, success) -> reportClearResult(emitter, clearedPackage, success));
	}

	private static Unit reportClearResult(u_2 emitter, String clearedPackage, Boolean success)
	{
		// Only the first callback reaches the subscriber; later ones are dropped once the emitter
		// is disposed.
		if (!emitter.a())
		{
			emitter.onSuccess(success);
		}

		return null;
	}
}
