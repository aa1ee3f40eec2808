/*
 * Builds a DownloadManagerComponent from one DownloadManagerDependencies object. initialize chains
 * factories: context to RoomDownloadStore to DownloadStore, and context to NativeDownloadManager
 * to DownloadManagerApi; all of these feed StorageServiceFactory, whose result is the only one
 * wrapped in DoubleCheck. getDownloadManager passes that cached FileManager to the dependencies on
 * every call.
 */
package downloadmanager;

import android.content.Context;

import app.factory.FileStorage;
import app.factory.FileManager;
import app.download.model.DownloadStore;
import app.download.model.RoomDownloadStore;
import app.factory.StorageServiceFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import download.DownloadManagerApi;
import download.NativeDownloadManagerFactory;

import engine.DownloadConfigProvider;

import com.valsaro.pr.adapt.downloadmanager.remote.NativeDownloadManager;

public final class DaggerDownloadManagerComponent {

    public static DownloadManagerComponentBuilder builder() {
        return new DownloadManagerComponentBuilder();
    }

    private static final class DownloadManagerComponentImpl implements DownloadManagerComponent {

        private Factory<Context> contextProvider;

        private Factory<RoomDownloadStore> downloadConfigProvider;

        private Factory<DownloadStore> downloadEngine;

        private Factory<NativeDownloadManager> nativeDownloadManager;

        private Factory<DownloadManagerApi> downloadManagerApi;

        private Provider<FileManager> storageServiceProvider;

        private final DownloadManagerComponentImpl self;

        private final DownloadManagerDependencies context;

        private DownloadManagerComponentImpl(DownloadManagerDependencies context) {
            this.self = this;
            this.context = context;
            initialize(context);
        }

        /**
         * Each create call receives a field's current value, so contextProvider goes first,
         * downloadConfigProvider before downloadEngine, and nativeDownloadManager before
         * downloadManagerApi.
         */
        private void initialize(final DownloadManagerDependencies context) {
            this.contextProvider = DownloadContextProvider.create(context);
            this.downloadConfigProvider =
                DownloadConfigProvider.create(this.contextProvider);
            this.downloadEngine =
                    DownloadEngineProvider.create(context, downloadConfigProvider);
            this.nativeDownloadManager =
                NativeDownloadManagerFactory.create(this.contextProvider);
            this.downloadManagerApi =
                    NativeDownloadRepositoryProvider.create(context, nativeDownloadManager);
            // The only cached binding: the FileManager is built once on first use, while its input
            // factories are not wrapped.
            this.storageServiceProvider =
                    DoubleCheck.provider(
                            StorageServiceFactory.create(
                                    this.contextProvider, downloadEngine, downloadManagerApi));
        }

        @Override
        public FileStorage getDownloadManager() {
            // Runs on every call, so only the FileManager is reused here, not the FileStorage
            // request.
            return DownloadServiceFactory.provideDownloadManager(
                    context, storageServiceProvider.get());
        }
    }

    /**
     * A single dependency object is required; setComponent rejects null and build rejects an unset
     * one.
     */
    public static final class DownloadManagerComponentBuilder {

        private DownloadManagerDependencies component;

        private DownloadManagerComponentBuilder() {
        }

        /**
         * Sets the value of the component property.
         *
         * @param component The property value.
         */
        public DownloadManagerComponentBuilder setComponent(DownloadManagerDependencies component) {
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        /** Builds an instance of {@link DownloadManagerComponent} with specified configurations. */
        public DownloadManagerComponent build() {
            Preconditions.checkBuilderRequirement(this.component, DownloadManagerDependencies.class);
            return new DownloadManagerComponentImpl(this.component);
        }
    }
}
