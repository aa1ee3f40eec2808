/*
 * Puts a permission check in front of both clearing paths of PackageCacheClearer. When the
 * permission is missing, it returns a failed Single carrying a CacheManagerException instead of
 * starting any clear.
 */
package app.storage4;

import android.annotation.TargetApi;
import android.content.Context;

import io.reactivex.Single;

import app.android.permission.ContextPermissionsKt;

import com.valsaro.pr.adapt.support.os.storage.CacheManagerException;

/**
 * A CacheManager which checks the INTERNAL_DELETE_CACHE_FILES permission before proceeding.
 */
@TargetApi(28)
public class PermissionAwareCacheClearer extends PackageCacheClearer
{
	PermissionAwareCacheClearer(Context context)
	{
		super(context);
	}

	@Override
	public Single<Boolean> clearCaches()
	{
		// The check happens when the Single is built, not at subscription. super.clearCaches then
		// calls the overridden clearPackage, so the permission is checked again for each package.
		return lacksCachePermission()
			? Single.error(new CacheManagerException(
			"Permission 'android.permission.INTERNAL_DELETE_CACHE_FILES' not granted"))
			: super.clearCaches();
	}

	@Override
	public Single<Boolean> clearPackage(String packageId)
	{
		return lacksCachePermission() ?
			Single.error(new CacheManagerException(
				"Permission 'android.permission.INTERNAL_DELETE_CACHE_FILES' not granted"))
			: super.clearPackage(packageId);
	}

	private boolean lacksCachePermission()
	{
		return !ContextPermissionsKt.hasAccess(context, "android.permission.INTERNAL_DELETE_CACHE_FILES");
	}
}
