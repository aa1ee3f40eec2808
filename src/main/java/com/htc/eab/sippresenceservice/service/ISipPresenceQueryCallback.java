/*
 * Callback interface through which presence query results are reported. One method delivers a
 * capability query result as three string arrays, and two report availability for a single URI,
 * either as one flag or split into voice and video.
 */
package com.htc.eab.sippresenceservice.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ISipPresenceQueryCallback extends IInterface {
	public static final String DESCRIPTOR = "com.htc.eab.sippresenceservice.service.ISipPresenceQueryCallback";

	public abstract void onCapabilityResult(int status, String[] uris,
			String[] capabilities, String[] sipUris)
			throws RemoteException;

	public abstract void onAvailabilityResult(int status,
			boolean available, String uri) throws RemoteException;

	public abstract void onAvailabilityResultExt(int status,
			boolean voiceAvailable, boolean videoAvailable, String uri) throws RemoteException;
}
