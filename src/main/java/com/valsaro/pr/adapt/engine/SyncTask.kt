package com.valsaro.pr.adapt.engine

import app.network2.SuspendFetcher

/**
 * A work that talks to the cloud with the deployment's auth token.
 */
interface SyncTask {

    /** The fetcher that runs a block with the current auth token. */
    fun authTokenFetcher(): SuspendFetcher
}
