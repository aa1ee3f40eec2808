/*
 * Clears the cache of every installed package. It calls the base class clearPackage for each
 * package name and combines the per-package results into one Single.
 */
package app.storage4;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.services.ContextExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import com.valsaro.pr.adapt.support.os.storage.CacheManagerException;

import java.util.Collections;
import java.util.List;

@TargetApi(26)
public class PackageCacheClearer extends CacheManager
{
	PackageCacheClearer(Context context)
	{
		super(context);
	}

	@Override
	public Single<Boolean> clearCaches()
	{
		List<PackageInfo> installedPackages =
			ContextExtensionsKt.getPackageManagerCompat(context).getInstalledPackages(0L);

		if (installedPackages == null)
		{
			installedPackages = Collections.emptyList();
		}

		// The result is true if at least one package was cleared. An empty package list, all
		// failures or any error ends in a CacheManagerException, because lastOrError fails when
		// nothing passes the filter.
		return Observable.fromIterable(installedPackages)
			.flatMapSingle(this::clearCacheOf)
			.filter(Boolean.TRUE::equals)
			.lastOrError()
			.onErrorResumeNext(PackageCacheClearer::wrapClearError);
	}

	private SingleSource<Boolean> clearCacheOf(PackageInfo pi) throws Exception
	{
		return clearPackage(pi.packageName);
	}

	private static SingleSource<Boolean> wrapClearError(Throwable cause) throws Exception
	{
		return Single.error(new CacheManagerException("Failed to clear packages cache"));
	}
}
