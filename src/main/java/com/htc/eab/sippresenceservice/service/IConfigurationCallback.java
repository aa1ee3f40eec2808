/*
 * Declares the callback interface a client passes to the configuration service. Each method
 * reports an integer status, and three of them also carry a boolean setting value.
 */
package com.htc.eab.sippresenceservice.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IConfigurationCallback extends IInterface {
	public static final String DESCRIPTOR = "com.htc.eab.sippresenceservice.service.IConfigurationCallback";

	public abstract void resultCallback(int status) throws RemoteException;

	public abstract void resultVTConfigCallback(int status, boolean enable) throws RemoteException;

	public abstract void resultVolteEnableConfigCallback(int status, boolean enable) throws RemoteException;

	public abstract void resultVolteUserOptedIn(int status, boolean enable) throws RemoteException;
}
