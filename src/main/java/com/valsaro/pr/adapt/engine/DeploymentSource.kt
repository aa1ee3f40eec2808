package com.valsaro.pr.adapt.engine

import com.valsaro.pr.adapt.data.Deployment

/**
 * Provides a deployment together with a name that identifies its source.
 * (Kotlin, so that the workers can implement both as properties.)
 */
interface DeploymentSource {

    /**
     * Identifies the source the deployment comes from, not the deployment itself.
     */
    val name: String

    val deployment: Deployment
}
