package com.valsaro.pr.adapt.repository.metadata;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import repository.CloudContext;

import app.sync.Repository;

/**
 * Metadata repository; reads return a maybe that completes empty when nothing is stored locally.
 */
public interface MetadataRepository extends Repository {

    /**
     * Reports the provided device metadata
     *
     * @param context  An instance of the {@link CloudContext} class
     * @param payload  The device metadata to be reported
     * @return A completable that finishes once the metadata is reported, or an error occurs
     */
    Completable writeMetadata(
            final CloudContext context,
            final Metadata payload
    );

    /**
     * Gets the metadata currently stored in the local data source
     *
     * @return The stored metadata, if any
     */
    Maybe<Metadata> getMetadata();

    /**
     * Saves the given metadata in the local data source
     */
    Completable saveMetadata(final Metadata metadata);

    /**
     * Gets the packages currently stored in the local data source
     *
     * @return The stored packages, if any
     */
    Maybe<InstalledPackages> getInstalledPackages();

    /**
     * Saves the given packages in the local data source
     *
     * @param packages  The packages being saved
     */
    Completable saveInstalledPackages(final InstalledPackages packages);
}
