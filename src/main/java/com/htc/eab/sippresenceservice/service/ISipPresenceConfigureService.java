/*
 * Defines a Binder remote interface for reading and changing presence and calling configuration,
 * plus a Stub whose asInterface chooses between an in-process object and a proxy. The proxy turns
 * each method into one synchronous transaction: it writes the interface token and any argument,
 * calls transact with a fixed code, rethrows a remote exception through readException, and then
 * reads the reply. Booleans travel as ints: 1 or 0 going out, and any nonzero value read back as
 * true. Clients register an IConfigurationCallback through this interface and unregister it later.
 * The proxy keeps no state beyond the remote binder.
 */
package com.htc.eab.sippresenceservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ISipPresenceConfigureService extends IInterface {
	/**
	 * asInterface uses this identity string to look up a local implementation. The proxy writes
	 * the same text as the interface token of every transaction, so the two must stay equal.
	 */
	public static final String DESCRIPTOR = "com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService";

	public abstract void registerConfigurationCallback(
			IConfigurationCallback callback) throws RemoteException;

	public abstract void unregisterConfigurationCallback(
			IConfigurationCallback callback) throws RemoteException;

	public abstract boolean isCapabilityDiscoverValueOff() throws RemoteException;

	public abstract boolean isCapabilityDiscoveryEnable() throws RemoteException;

	public abstract void setCapabilityDiscoveryEnable(boolean anabled)
			throws RemoteException;

	public abstract long getCapabilityCacheExpireTime() throws RemoteException;

	public abstract long getAvailabilityFetchExpireTime() throws RemoteException;

	public abstract boolean isVTCallingEnabled() throws RemoteException;

	public abstract boolean setVTCallingEnabled(boolean enable)
			throws RemoteException;

	public abstract boolean isVolteUserOptIn() throws RemoteException;

	public abstract void setVolteUserOptIn(boolean enable)
			throws RemoteException;

	public abstract boolean isVolteEnabled() throws RemoteException;

	public abstract void setVolteEnable(boolean enable) throws RemoteException;

	public abstract boolean isVolteDisableByNetwork() throws RemoteException;
	
	public abstract boolean isVolteProvisioned() throws RemoteException;

	public abstract boolean isVideoCallProvisioned() throws RemoteException;
	
	/**
	 * Base for Binder-side implementations. Its asInterface helper gives callers either a local
	 * object or a ConfigureServiceProxy.
	 */
	public static abstract class Stub extends Binder implements
			ISipPresenceConfigureService {
		/**
		 * Client-side marshaller around a remote IBinder. Each method owns the two Parcels it
		 * obtains and recycles both in finally, even when transact or readException throws.
		 * Transaction codes 1 to 16 form the wire contract with the service, and each method uses
		 * a different one. Renumbering a method makes it reach a different operation on an
		 * existing service.
		 */
		private static class ConfigureServiceProxy implements
				com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService {
			/**
			 * Binder given by asInterface and never replaced. asBinder returns it, so the proxy
			 * can be passed back across Binder.
			 */
			private IBinder remote;

			ConfigureServiceProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * Code 2 with no arguments. The reply holds a status header followed by a long.
			 */
			public long getAvailabilityFetchExpireTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					// Flag 0 makes the call synchronous, so the reply is filled before transact
					// returns.
					this.remote.transact(2, data, reply, 0);
					// Reads the status header first. If the service threw, a matching exception is
					// raised here and the long is never read.
					reply.readException();
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Same shape as the fetch-expire call but with code 1. Swapping the two codes would
			 * return the other value without any error.
			 */
			public long getCapabilityCacheExpireTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(1, data, reply, 0);
					reply.readException();
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 3. A nonzero reply int returns true from inside try, after finally has recycled
			 * both parcels. Zero falls through to the false result.
			 */
			public boolean isCapabilityDiscoverValueOff() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data
							.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(3, data, reply, 0);
					reply.readException();
					int value = reply.readInt();
					result = false;
					if (value != 0) {
						return true;
					}
				}
				finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 8. Example: a reply int of 2 gives true and 0 gives false. A RemoteException
			 * from transact skips the read and propagates after cleanup.
			 */
			public boolean isCapabilityDiscoveryEnable() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(8, data, reply, 0);
					reply.readException();
					int value = reply.readInt();
					if (value != 0)
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 4, decoded like the other boolean getters.
			 */
			public boolean isVTCallingEnabled() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 16, same decoding.
			 */
			public boolean isVideoCallProvisioned() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(16, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 14, same decoding.
			 */
			public boolean isVolteDisableByNetwork() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(14, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 12, same decoding.
			 */
			public boolean isVolteEnabled() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(12, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
			
			@Override
			public boolean isVolteProvisioned() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(15, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 10, same decoding.
			 */
			public boolean isVolteUserOptIn() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					this.remote.transact(10, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 6. writeStrongInterface sends the callback's binder as the only argument after
			 * the token, which gives the service a handle it can call back into this process.
			 */
			public void registerConfigurationCallback(IConfigurationCallback callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeStrongInterface(callBack);
					this.remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 9. Writes true as 1 and false as 0 after the token, and reads back only the
			 * status header.
			 */
			public void setCapabilityDiscoveryEnable(boolean anabled) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeInt(anabled ? 1 : 0);
					this.remote.transact(9, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 5, the only setter here that reads a result. After the 1/0 argument, the
			 * reply's int is decoded, so setVTCallingEnabled(true) answered with 0 returns false.
			 */
			public boolean setVTCallingEnabled(boolean enable) throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeInt(enable ? 1 : 0);
					this.remote.transact(5, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt())
						result = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Code 13. No value is read back, while ISipPresenceQueryService declares its
			 * setVolteEnable with a boolean result.
			 */
			public void setVolteEnable(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeInt(enable ? 1 : 0);
					this.remote.transact(13, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 11. Sends the opt-in flag as 1 or 0 and reads only the status header.
			 */
			public void setVolteUserOptIn(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeInt(enable ? 1 : 0);
					this.remote.transact(11, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 7. The callback's binder is written exactly as in registration.
			 */
			public void unregisterConfigurationCallback(
					IConfigurationCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService");
					data.writeStrongInterface(callback);
					this.remote.transact(7, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * Returns null for a null binder. If queryLocalInterface finds an object implementing this
		 * interface, the caller is in the same process and gets it directly, with no Parcel
		 * marshalling. Otherwise a new proxy is built on every call.
		 */
		public static ISipPresenceConfigureService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iInterface = binder.queryLocalInterface(ISipPresenceConfigureService.DESCRIPTOR);
			if ((iInterface != null)
					&& ((iInterface instanceof ISipPresenceConfigureService)))
				return ((ISipPresenceConfigureService) iInterface);
			return new ConfigureServiceProxy(binder);
		}
	}
}
