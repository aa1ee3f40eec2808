package com.valsaro.pr.adapt.repository.metadata;

import io.reactivex.Completable;

import repository.CloudContext;

/**
 * Writer for device metadata; the returned completable either completes or fails, with no value.
 */
public interface MetadataWriter {

    /**
     * Reports the provided device metadata
     *
     * @param context  An instance of the {@link CloudContext} class
     * @param payload  The device metadata to be reported
     * @return A completable that finishes once the metadata is reported, or an error occurs
     */
    Completable writeMetadata(final CloudContext context, final Metadata payload);
}
