/*
 * Supplies a String-keyed StoreOpener for InstalledPackages by asking a MetadataModule to wrap an
 * InstalledPackagesStore. Each get() call fetches a store from the provider and routes it through
 * the static provideInstalledPackages, which can also be called without a factory instance.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkNotNullFromProvides;

import com.valsaro.pr.adapt.repository.metadata.InstalledPackages;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import storage.InstalledPackagesStore;

public final class InstalledPackagesModule implements Factory<StoreOpener<String, InstalledPackages>> {
    private final MetadataModule module;

    private final Provider<InstalledPackagesStore> packagesProvider;

    public InstalledPackagesModule(MetadataModule module,
                                   Provider<InstalledPackagesStore> packagesProvider) {
        this.module = module;
        this.packagesProvider = packagesProvider;
    }

    @Override
    public StoreOpener<String, InstalledPackages> get() {
        return provideInstalledPackages(module, packagesProvider.get());
    }

    public static InstalledPackagesModule create(MetadataModule module,
                                                 Provider<InstalledPackagesStore> packagesProvider) {
        return new InstalledPackagesModule(module, packagesProvider);
    }

    public static StoreOpener<String, InstalledPackages> provideInstalledPackages(MetadataModule instance, InstalledPackagesStore packages) {
        // checkNotNullFromProvides throws when the module returns null, so a null opener never
        // reaches consumers of get().
        return checkNotNullFromProvides(instance.provideInstalledPackages(packages));
    }
}
