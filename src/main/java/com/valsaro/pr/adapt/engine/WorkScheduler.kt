package com.valsaro.pr.adapt.engine

import android.content.Context

/**
 * The name most of the app knows the [Engine] by (AdaptEngineFactory builds it, workers, receivers
 * and processors are handed it). All scheduling lives in [Engine]; one WorkScheduler instance
 * serves both names.
 */
open class WorkScheduler(
    context: Context,
) : Engine(context)
