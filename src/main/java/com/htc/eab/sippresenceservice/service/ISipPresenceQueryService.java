/*
 * Declares the remote interface for presence queries. Single-URI lookups return a Bundle directly.
 * Batch queryCapabilities and the availability fetches take an ISipPresenceQueryCallback. Further
 * methods check or stop an ongoing query. It also repeats most configuration getters and setters
 * of ISipPresenceConfigureService, though here setVolteEnable returns a boolean.
 */
package com.htc.eab.sippresenceservice.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ISipPresenceQueryService extends IInterface {
	public static final String DESCRIPTOR = "com.htc.eab.sippresenceservice.service.ISipPresenceQueryService";

	/**
	 * Answers for one URI with a Bundle return value, unlike the batch and fetch calls, which take
	 * a callback parameter.
	 */
	public abstract Bundle getVoiceCallCapabilityAndSipUri(String uri) throws RemoteException;

	public abstract Bundle getVideoCallCapabilityAndSipUri(String uri) throws RemoteException;

	public abstract boolean isQueryOngoing() throws RemoteException;

	public abstract void queryCapabilities(String[] uriList,  ISipPresenceQueryCallback queryCallback) throws RemoteException;

	public abstract void stopQuery() throws RemoteException;

	public abstract boolean isCapabilityDiscoverValueOff() throws RemoteException;

	public abstract long getCapabilityCacheExpireTime() throws RemoteException;

	public abstract long getAvailabilityFetchExpireTime() throws RemoteException;

	public abstract boolean isVTCallingEnabled() throws RemoteException;

	public abstract boolean setVTCallingEnabled(boolean enable) throws RemoteException;

	public abstract boolean isVolteEnabled() throws RemoteException;

	public abstract boolean setVolteEnable(boolean enable) throws RemoteException;

	public abstract boolean fetchAvailabilityExt(String sipUri, ISipPresenceQueryCallback callback)
			throws RemoteException;
	
	public abstract boolean fetchVideoCallAvailability(String sipUri, ISipPresenceQueryCallback callback)
			throws RemoteException;
	
	public abstract boolean isVideoCallProvisioned() throws RemoteException;
	
	public abstract boolean fetchVideoCallAvailabilityIgnoreCache(String sipUri, ISipPresenceQueryCallback callback)
			throws RemoteException;
	
	public abstract boolean isVolteProvisioned() throws RemoteException;

	public abstract boolean isVolteUserOptIn() throws RemoteException;

	public abstract boolean isVolteDisableByNetwork() throws RemoteException;

}
