/*
 * Declares a Binder interface with two calls that read and set a boolean user-improvement state
 * held in another process. Stub is the service side: onTransact decodes each incoming transaction
 * code and calls the abstract methods that an implementation supplies. Proxy is the caller side:
 * it writes the interface token and arguments to a Parcel, transacts, and reads back the result.
 * asInterface joins the two, returning the local Stub within the same process and a Proxy
 * otherwise, and booleans cross as int 1 or 0.
 */
package gn.com.android.statistics.aidl;

import android.os.IBinder;

public interface IStatisticsInterface extends android.os.IInterface {

	  /** Local-side IPC implementation stub class. */
	  public static abstract class Stub extends android.os.Binder implements gn.com.android.statistics.aidl.IStatisticsInterface {
	    
	    /**
	     * Proxy writes this token first and Stub checks it with enforceInterface, so both sides
	     * must use this exact string.
	     */
	    private static final java.lang.String DESCRIPTOR = "gn.com.android.statistics.aidl.IStatisticsInterface";
	    
	    /** Construct the stub at attach it to the interface. */
	    public Stub() 
	    {
	      this.attachInterface(this, DESCRIPTOR);
	    }
	    
	    /**
	     * Cast an IBinder object into an gn.com.android.statistics.aidl.IStatisticsInterface interface,
	     * generating a proxy if needed.
	     */
	    public static gn.com.android.statistics.aidl.IStatisticsInterface asInterface(android.os.IBinder obj)
	    {
	      if ((obj==null)) {
	        return null;
	      }
	      // Yields an object only when the binder lives in this process and was attached with this
	      // descriptor, letting calls skip marshalling.
	      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	      if (((iin!=null)&&(iin instanceof gn.com.android.statistics.aidl.IStatisticsInterface))) {
	        return ((gn.com.android.statistics.aidl.IStatisticsInterface)iin);
	      }
	      return new gn.com.android.statistics.aidl.IStatisticsInterface.Stub.Proxy(obj);
	    }
	    
	    @Override 
	    public android.os.IBinder asBinder()
	    {
	      return this;
	    }
	    
	    @Override 
	    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
	    {
	      switch (code)
	      {
	        // Answers the framework's descriptor query, so a client can check which interface the
	        // binder implements.
	        case INTERFACE_TRANSACTION:
	        {
	          reply.writeString(DESCRIPTOR);
	          return true;
	        }
	        case TRANSACTION_getUserImprovementState:
	        {
	          // Throws SecurityException when the token at the front of data differs from
	          // DESCRIPTOR.
	          data.enforceInterface(DESCRIPTOR);
	          boolean getState = getUserImprovementState();
	          // The no-exception marker must come before the result, because Proxy calls
	          // readException before readInt.
	          reply.writeNoException();
	          reply.writeInt((getState)?(1):(0));
	          return true;
	        }
	        case TRANSACTION_setUserImprovementState:
	        {
	          data.enforceInterface(DESCRIPTOR);
	          // Any nonzero int counts as true, so a 2 from the caller still passes true.
	          boolean state = data.readInt()!=0;   
	          boolean setSuccessed = setUserImprovementState(state);
	          reply.writeNoException();
	          reply.writeInt((setSuccessed)?(1):(0));
	          return true;
	        }
	      }
	      // Codes not handled above go to Binder's default handling, which returns false for
	      // unknown ones.
	      return super.onTransact(code, data, reply, flags);
	    }
	    
	    private static class Proxy implements gn.com.android.statistics.aidl.IStatisticsInterface
	    {
	      private android.os.IBinder mRemote;
	      
	      Proxy(android.os.IBinder remote)
	      {
	        mRemote = remote;
	      }
	      
	      @Override 
	      public android.os.IBinder asBinder()
	      {
	        return mRemote;
	      }
	      
	      public java.lang.String getInterfaceDescriptor()
	      {
	        return DESCRIPTOR;
	      }
	      
	      @Override 
	      public boolean getUserImprovementState() throws android.os.RemoteException
	      {
	        android.os.Parcel _data = android.os.Parcel.obtain();
	        android.os.Parcel _reply = android.os.Parcel.obtain();
	        boolean _result;
	        try {
	          _data.writeInterfaceToken(DESCRIPTOR);
	          // Flags 0 makes the call blocking: this thread waits until the other side's
	          // onTransact has filled the reply.
	          mRemote.transact(Stub.TRANSACTION_getUserImprovementState, _data, _reply, 0);
	          // Rethrows any exception the remote side recorded in the reply, before the result is
	          // read.
	          _reply.readException();
	          _result = ((_reply.readInt()!=0)?(true):(false));
	        }
	        finally {
	          // Returns both parcels to the pool even when transact or readException throws.
	          _reply.recycle();
	          _data.recycle();
	        }
	        return _result;
	      }
	      
	      @Override 
	      public boolean setUserImprovementState(boolean state) throws android.os.RemoteException
	      {
	        android.os.Parcel _data = android.os.Parcel.obtain();
	        android.os.Parcel _reply = android.os.Parcel.obtain();
	        boolean _result;
	        try {
	          _data.writeInterfaceToken(DESCRIPTOR);
	          _data.writeInt(((state)?(1):(0)));
	          mRemote.transact(Stub.TRANSACTION_setUserImprovementState, _data, _reply, 0);
	          _reply.readException();
	          _result = ((_reply.readInt()!=0)?(true):(false));
	        }
	        finally {
	          _reply.recycle();
	          _data.recycle();
	        }
	        return _result;
	      }
	    }
	    
	    /**
	     * Codes are offsets from FIRST_CALL_TRANSACTION, and both processes must agree on these
	     * numbers for a call to reach the right method.
	     */
	    static final int TRANSACTION_getUserImprovementState = (IBinder.FIRST_CALL_TRANSACTION + 0);
	    
	    static final int TRANSACTION_setUserImprovementState = (IBinder.FIRST_CALL_TRANSACTION + 1);
	    
	  }
	  
	  public boolean getUserImprovementState() throws android.os.RemoteException;
	  
	  /**
	   * Returns whether the implementation reports that the state was set.
	   */
	  public boolean setUserImprovementState(boolean state) throws android.os.RemoteException;
	  
}
