package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.data.Deployment;

/**
 * Provides a deployment together with a name that identifies its source.
 */
public interface DeploymentSource {

    String getName();

    Deployment getDeployment();
}
