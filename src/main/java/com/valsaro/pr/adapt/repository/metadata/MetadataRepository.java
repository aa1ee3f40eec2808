package com.valsaro.pr.adapt.repository.metadata;

import c3.a_2;
import c3.i_2;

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
    a_2 writeMetadata(
            final CloudContext context,
            final Metadata payload
    );

    /**
     * Gets the metadata currently stored in the local data source
     *
     * @return The stored metadata, if any
     */
    i_2<Metadata> getMetadata();

    /**
     * Saves the given metadata in the local data source
     */
    a_2 saveMetadata(final Metadata metadata);

    /**
     * Gets the packages currently stored in the local data source
     *
     * @return The stored packages, if any
     */
    i_2<InstalledPackages> getInstalledPackages();

    /**
     * Saves the given packages in the local data source
     *
     * @param packages  The packages being saved
     */
    a_2 saveInstalledPackages(final InstalledPackages packages);
}
