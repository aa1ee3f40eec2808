package com.valsaro.pr.adapt.repository.ping;

import io.reactivex.Maybe;
import io.reactivex.Single;

import repository.CloudContext;

import app.sync.Repository;

/**
 * observePendingActions reads what is stored and may complete empty, while fetchPendingActions
 * goes to the context-bound source.
 */
public interface PingRepository extends Repository {

    /**
     * Gets the pending actions or commands
     *
     * @return A maybe which emits the {@link PendingActions}, if any
     */
    Maybe<PendingActions> observePendingActions();

    /**
     * Gets the pending actions or commands
     *
     * @param context  An instance of the {@link CloudContext} class
     * @return A single which emits the {@link PendingActions}
     */
    Single<PendingActions> fetchPendingActions(final CloudContext context);
}
