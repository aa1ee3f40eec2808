package com.valsaro.pr.adapt.engine

import com.valsaro.pr.adapt.data.Deployment

/**
 * Provides a deployment together with a name that identifies its source.
 */
interface DeploymentSource {

    val name: String

    val deployment: Deployment
}
