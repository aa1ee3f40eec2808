package com.valsaro.pr.adapt.integrator;

import android.content.Intent;

/**
 * The interface to create intent for integrator
 */
public interface IntentProvider {
    /**
     * Each call is expected to return an Intent ready to send.
     */
    Intent createIntent();
}
