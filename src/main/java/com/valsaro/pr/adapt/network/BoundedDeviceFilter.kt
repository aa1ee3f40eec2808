/*
 * Removes the bond of each bonded device the filter accepts and returns true only if every removal
 * succeeds. It also returns true when no device matches.
 */
package com.valsaro.pr.adapt.network

import bluetooth.BluetoothDeviceWrapper
import bluetooth.BluetoothManagerWrapper

internal inline fun BluetoothManagerWrapper.allBoundedDevicesMatch(filter: (BluetoothDeviceWrapper) -> Boolean): Boolean =
    bondedDevices2
        .filter(filter)
        .map { device -> device.removeBond() }
        .all { it }
