/*
 * Defines a binder interface for a plugin service: plugin info, a prepare step, a file list, a
 * send-completed notice and a restore call. Stub is the service side and turns incoming
 * transaction codes into calls on its own methods. Proxy is the client side: it packs arguments
 * into a Parcel, calls transact and unpacks the reply. Both sides must write and read each call's
 * values in the same order and agree on the descriptor and transaction numbers. asInterface
 * chooses between the local object and a new Proxy.
 */
package com.obtatec.dataghost.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.obtatec.dataghost.plugin.vo.FileInfo;
import com.obtatec.dataghost.plugin.vo.PluginInfo;

import java.util.List;

public interface IDataGhostService extends IInterface {

	public PluginInfo getPluginInfo() throws RemoteException;
	
	public boolean prepare() throws RemoteException;
	
	public List<FileInfo> getFileInfo() throws RemoteException;
	
	public void handleSendCompleted() throws RemoteException;

	public boolean restore(List<String> newPath2origPathList, long useableSpace) throws RemoteException;
	
	/** Local-side IPC implementation stub class. */
	abstract class Stub extends Binder implements IDataGhostService {
		
		/**
		 * Token written at the start of every call and checked by enforceInterface; both sides
		 * must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.obtatec.dataghost.plugin.aidl.IDataGhostService";
		
		/** Construct the stub at attach it to the interface. */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IDataGhostService interface, generating
		 * a proxy if needed.
		 */
		public static IDataGhostService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the Stub itself when the binder lives in this process,
			// so calls skip parcelling. A remote binder gives null here and is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDataGhostService))) {
				return ((IDataGhostService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// The system uses this code to ask for the descriptor, and it is answered without
			// checking an interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getPluginInfo:
				// enforceInterface throws SecurityException when the caller's token is not
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				PluginInfo _result = this.getPluginInfo();
				reply.writeNoException();
				// Null is sent as int 0, and an object as int 1 followed by its fields; the
				// Proxy's getPluginInfo reads back the same layout.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			case TRANSACTION_prepare:
				data.enforceInterface(DESCRIPTOR);
				boolean prepare = this.prepare();
				reply.writeNoException();
				reply.writeInt(prepare ? 1 : 0);
				return true;
			case TRANSACTION_getFileInfo:
				data.enforceInterface(DESCRIPTOR);
				List<FileInfo> fileInfoList = this.getFileInfo();
				reply.writeNoException();
				// A null list goes out as length -1 and comes back as null from
				// createTypedArrayList on the Proxy side.
				reply.writeTypedList(fileInfoList);
				return true;
			case TRANSACTION_handleSendCompleted:
				data.enforceInterface(DESCRIPTOR);
				this.handleSendCompleted();
				reply.writeNoException();
				return true;	
			case TRANSACTION_restore:
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order the Proxy's restore writes them: the string list
				// first, then the long.
				List<String> newPath2origPathList = data.createStringArrayList();
				long useableSpace = data.readLong();
				boolean restore = this.restore(newPath2origPathList, useableSpace);
				reply.writeNoException();
				reply.writeInt(restore ? 1 : 0);
				return true;
			}
			// Codes not handled above go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDataGhostService {
	
			private IBinder mRemote;
	
			Proxy(IBinder remote) {
				mRemote = remote;
			}
	
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
	
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
	
			@Override
			public PluginInfo getPluginInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PluginInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPluginInfo, _data,
							_reply, 0);
					// readException rethrows an exception raised inside the service, so a failure
					// surfaces here instead of as a bad read.
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = PluginInfo.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
	
			@Override
			public boolean prepare() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_prepare, data, reply, 0);
					reply.readException();
					// Any non-zero int counts as true, matching the Stub writing 1 or 0.
					result = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
			
			@Override
			public List<FileInfo> getFileInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<FileInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getFileInfo, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(FileInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			@Override
			public void handleSendCompleted() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_handleSendCompleted, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
	
			@Override
			public boolean restore(List<String> newPath2origPathList, long useableSpace)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				int _value;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The list is written before the long, which is the order the Stub's restore
					// case reads them in.
					_data.writeStringList(newPath2origPathList);
					_data.writeLong(useableSpace);
					mRemote.transact(Stub.TRANSACTION_restore, _data, _reply, 0);
					_reply.readException();
					_value = _reply.readInt();
					if ((0 != _value)) {
						_result = true;
					} else {
						_result = false;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
		
		/**
		 * Codes start at FIRST_CALL_TRANSACTION and rise by one per method. Stub and Proxy share
		 * these constants, so a changed number must reach both sides of the connection together.
		 */
		static final int TRANSACTION_getPluginInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_prepare = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getFileInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_handleSendCompleted = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_restore = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}
}
