package com.valsaro.pr.adapt.integrator

import android.content.Intent

/**
 * A broadcast to an integrator app: the intent IntegratorBroadcaster sends.
 */
interface DeviceState {
    /**
     * A val in an interface, so an implementation may build the intent on each read.
     */
    val intent: Intent
}
