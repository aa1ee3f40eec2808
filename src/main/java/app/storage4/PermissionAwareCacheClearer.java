package app.storage4;

import android.annotation.TargetApi;
import android.content.Context;

import c3.t_2;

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
	public t_2<Boolean> clearCaches()
	{
		return lacksCachePermission()
			? t_2.o(new CacheManagerException(
			"Permission 'android.permission.INTERNAL_DELETE_CACHE_FILES' not granted"))
			: super.clearCaches();
	}

	@Override
	public t_2<Boolean> clearPackage(String packageId)
	{
		return lacksCachePermission() ?
			t_2.o(new CacheManagerException(
				"Permission 'android.permission.INTERNAL_DELETE_CACHE_FILES' not granted"))
			: super.clearPackage(packageId);
	}

	/**
	 * Both public entry points check this first, so without the permission no clearing is
	 * attempted at all.
	 */
	private boolean lacksCachePermission()
	{
		return !ContextPermissionsKt.hasAccess(context, "android.permission.INTERNAL_DELETE_CACHE_FILES");
	}
}
