package app.storage4;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.services.ContextExtensionsKt;

import c3.n_2;
import c3.t_2;
import c3.x_2;

import com.valsaro.pr.adapt.support.os.storage.CacheManagerException;

import java.util.Collections;
import java.util.List;

/**
 * Clears caches one package at a time by reusing clearPackage for every installed package.
 */
@TargetApi(26)
public class PackageCacheClearer extends CacheManager
{
	PackageCacheClearer(Context context)
	{
		super(context);
	}

	@Override
	public t_2<Boolean> clearCaches()
	{
		List<PackageInfo> installedPackages =
			ContextExtensionsKt.getPackageManagerCompat(context).getInstalledPackages(0L);

		// A null package list is treated as empty, so the flow then runs over no packages.
		if (installedPackages == null)
		{
			installedPackages = Collections.emptyList();
		}

		// Each package is cleared in turn; the combined result comes from the stream's terminal
		// reduction, and any error turns into a CacheManagerException.
		return n_2.T(installedPackages)
			.Q(this::clearCacheOf)
			.F(Boolean.TRUE::equals)
			.Y()
			.A(PackageCacheClearer::wrapClearError);
	}

	private x_2<Boolean> clearCacheOf(PackageInfo pi) throws Exception
	{
		return clearPackage(pi.packageName);
	}

	/**
	 * The original cause is dropped; only a generic message is returned.
	 */
	private static x_2<Boolean> wrapClearError(Throwable cause) throws Exception
	{
		return t_2.o(new CacheManagerException("Failed to clear packages cache"));
	}
}
