package com.valsaro.pr.adapt.repository.ping;

import io.reactivex.Single;

import repository.CloudContext;

/**
 * Remote source of pending actions; the single either emits a value or fails.
 */
public interface PendingActionsSource {

    /**
     * Gets the pending actions or commands
     *
     * @param context  An instance of the {@link CloudContext} class
     * @return A single which emits the {@link PendingActions}
     */
    Single<PendingActions> fetchPendingActions(final CloudContext context);
}
