package app.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.valsaro.pr.adapt.android.pm.InstallShortcutException;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Flag arguments are long so callers can pass values wider than int.
 */
public interface PackageManagerCompat {
    /**
     * The certificate input type of the signatures integrators are whitelisted with (hex-encoded
     * SHA-256 digests of their signing certificates).
     */
    final class SignatureFlags {
        private SignatureFlags() {
        }

        public static int flags() {
            return android.content.pm.PackageManager.CERT_INPUT_SHA256;
        }
    }

    /**
     * Shared flag values already adjusted for the running SDK level.
     */
    PackageFlags FLAGS = PackageFlags.INSTANCE;

    void forEachInstalled(long flags, Function2<? super String, ? super Boolean, Unit> block);

    void forEachPackage(String packageName, Function2<? super String, ? super Boolean, Unit> block);

    void forEachStats(String packageName, Function2<? super PackageStats2, ? super Boolean, Unit> block);

    /** forEachInstalled under the cache clearers' name: frees up to the amount from all caches. */
    default void clearAll(long amount, Function2<? super String, ? super Boolean, Unit> block) {
        forEachInstalled(amount, block);
    }

    /** forEachPackage under the cache clearers' name: deletes one package's cache files. */
    default void clearPackage(String packageName, Function2<? super String, ? super Boolean, Unit> block) {
        forEachPackage(packageName, block);
    }

    ApplicationInfo getApplicationInfo(String packageName, long flags);

    PackageInfo getPackageArchiveInfo(String path, long flags);

    PackageInfo getPackageInfo(String packageName, long flags);

    /**
     * flags defaults to 0.
     */
    default PackageInfo getPackageInfo(String packageName) {
        return getPackageInfo(packageName, 0);
    }

    String getPackageLabel(String packageName);

    Intent getLaunchIntent(String packageName);

    List<PackageInfo> getInstalledPackages(long flags);

    Boolean hasSignatures(String packageName, Map<byte[], Integer> certificates, boolean signatureCertificateJvm);

    void installShortcut(String path) throws InstallShortcutException;

    List<ResolveInfo> queryIntentActivities(Intent intent, long flags);

    List<ResolveInfo> queryIntentProviders(Intent intent, long flags);

    List<ResolveInfo> queryIntentServices(Intent intent, long flags);

    ResolveInfo resolveActivity(Intent intent, long flags);

    /**
     * Flags resolve to 0 on SDK levels that lack them, so callers can OR them in unconditionally.
     */
    public final static class PackageFlags {
        static final PackageFlags INSTANCE = new PackageFlags();
        private static final int flagOneValue;
        private static final int instantAppFlagValue;
        private static final int nougatFlagValue;
        private static final int nougatMrFlagValue;

        static {
            int sdkInt = Build.VERSION.SDK_INT;
            // Example: on SDK 25 this is 0, on SDK 26 it is 4.
            instantAppFlagValue = sdkInt >= 26 ? 4 : 0;
            nougatFlagValue = sdkInt >= 24 ? 32768 : 0;
            // Both Nougat flags share the SDK 24 threshold; below it each is 0.
            nougatMrFlagValue = sdkInt >= 24 ? 1048576 : 0;
            flagOneValue = 1;
        }

        private PackageFlags() {
        }

        public final int getFlagOne() {
            return flagOneValue;
        }

        public final int getInstantAppFlag() {
            return instantAppFlagValue;
        }

        public final int getNougatFlag() {
            return nougatFlagValue;
        }

        public final int getNougatMrFlag() {
            return nougatMrFlagValue;
        }
    }

    /**
     * Helpers taking a bit mask that marks which arguments fall back to defaults; a non-null
     * handler is always rejected.
     */
    public final static class PackageManagerDefaults {
        public static List getInstalledPackagesOrNull(PackageManagerCompat packageManagerCompat, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInstalledPackagesOrNull");
            }
            // Bit 1 resets flags here, because flags is the first defaultable argument; the
            // methods below use bit 2 since flags comes second.
            if ((mask & 1) != 0) {
                flags = 0;
            }
            return packageManagerCompat.getInstalledPackages(flags);
        }

        public static PackageInfo getPackageArchiveInfoOrNull(PackageManagerCompat packageManagerCompat, String path, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPackageArchiveInfoOrNull");
            }
            // Example: mask 2 sends flags 0 whatever value was passed.
            if ((mask & 2) != 0) {
                flags = 0;
            }
            return packageManagerCompat.getPackageArchiveInfo(path, flags);
        }

        public static PackageInfo getPackageInfoOrNull(PackageManagerCompat packageManagerCompat, String packageName, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPackageInfoOrNull");
            }
            if ((mask & 2) != 0) {
                flags = 0;
            }
            return packageManagerCompat.getPackageInfo(packageName, flags);
        }

        public static Boolean hasSignaturesOrNull(PackageManagerCompat packageManagerCompat, String packageName, Map certificates, boolean signatureCertificateJvm, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hasSignaturesOrNull");
            }
            // Bit 4 defaults the third argument to true, not false.
            if ((mask & 4) != 0) {
                signatureCertificateJvm = true;
            }
            return packageManagerCompat.hasSignatures(packageName, certificates, signatureCertificateJvm);
        }

        public static List queryIntentActivitiesOrNull(PackageManagerCompat packageManagerCompat, Intent intent, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryIntentActivitiesOrNull");
            }
            if ((mask & 2) != 0) {
                flags = 0;
            }
            return packageManagerCompat.queryIntentActivities(intent, flags);
        }

        public static List queryIntentServicesOrNull(PackageManagerCompat packageManagerCompat, Intent intent, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryIntentServicesOrNull");
            }
            if ((mask & 2) != 0) {
                flags = 0;
            }
            return packageManagerCompat.queryIntentServices(intent, flags);
        }

        public static ResolveInfo resolveActivityOrNull(PackageManagerCompat packageManagerCompat, Intent intent, long flags, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolveActivityOrNull");
            }
            if ((mask & 2) != 0) {
                flags = 0;
            }
            return packageManagerCompat.resolveActivity(intent, flags);
        }
    }
}
