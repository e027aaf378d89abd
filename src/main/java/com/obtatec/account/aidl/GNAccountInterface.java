/*
 * The cross-process account API that AccountService serves from onBind, written as the Java the
 * aidl tool makes from GNAccountInterface.aidl.
 */
package com.obtatec.account.aidl;

/**
 * Callers obtain it through Stub.asInterface, and the service returns a Stub subclass from onBind.
 */
public interface GNAccountInterface extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.obtatec.account.aidl.GNAccountInterface
{
/**
 * Sent as the interface token on every call, checked by enforceInterface, and used as the key for
 * the same-process lookup in asInterface.
 */
private static final java.lang.String DESCRIPTOR = "com.obtatec.account.aidl.GNAccountInterface";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registers this object under DESCRIPTOR so queryLocalInterface in the same process returns it
// directly.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.obtatec.account.aidl.GNAccountInterface interface,
 * generating a proxy if needed.
 */
public static com.obtatec.account.aidl.GNAccountInterface asInterface(android.os.IBinder obj)
{
// A null binder, for example from a failed bind, yields a null interface rather than a proxy.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
// In the service's own process the stub itself is returned, so calls are direct Java calls with no
// parceling.
if (((iin!=null)&&(iin instanceof com.obtatec.account.aidl.GNAccountInterface))) {
return ((com.obtatec.account.aidl.GNAccountInterface)iin);
}
return new com.obtatec.account.aidl.GNAccountInterface.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// Each case reads arguments in exactly the order the matching Proxy method wrote them; changing
// one side without the other misreads every argument.
switch (code)
{
case INTERFACE_TRANSACTION:
{
// Answers the framework's request for the interface name.
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_getInfo:
{
// Throws SecurityException when the caller's token is not DESCRIPTOR, so a parcel meant for
// another interface is refused.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _result = this.getInfo(_arg0);
// Written before the result so the proxy's readException finds a no-exception marker and then
// reads the value.
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_getAccountStatus:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _result = this.getAccountStatus();
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_getUserId:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _result = this.getUserId();
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_getWeiboAccessToken:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _result = this.getWeiboAccessToken(_arg0);
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_getBaiduPcsToken:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _arg1;
// Second string read after appId, matching the proxy's write order.
_arg1 = data.readString();
java.lang.String _result = this.getBaiduPcsToken(_arg0, _arg1);
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_logoutGioneeAccount:
{
data.enforceInterface(DESCRIPTOR);
this.logoutGioneeAccount();
reply.writeNoException();
return true;
}
case TRANSACTION_hasAccountInfo:
{
data.enforceInterface(DESCRIPTOR);
boolean _result = this.hasAccountInfo();
reply.writeNoException();
// A boolean travels as an int: 1 for true, 0 for false; the proxy treats any non-zero value as
// true.
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_dataStatistics:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.dataStatistics(_arg0);
reply.writeNoException();
return true;
}
}
// Codes not listed, such as dump or ping, go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.obtatec.account.aidl.GNAccountInterface
{
/**
 * The remote service's binder; every call goes through its transact.
 */
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public java.lang.String getInfo(java.lang.String appId) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
// Both parcels come from the pool and are recycled in the finally block, even when transact or
// readException throws.
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(appId);
// Flag 0 makes the call synchronous: the thread blocks until the service has written its reply.
mRemote.transact(Stub.TRANSACTION_getInfo, _data, _reply, 0);
// Rethrows in this process any exception the service wrote into the reply; it must be read before
// the result.
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String getAccountStatus() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getAccountStatus, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String getUserId() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getUserId, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String getWeiboAccessToken(java.lang.String oldAccessToken) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(oldAccessToken);
mRemote.transact(Stub.TRANSACTION_getWeiboAccessToken, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String getBaiduPcsToken(java.lang.String appId, java.lang.String invalidToken) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(appId);
_data.writeString(invalidToken);
mRemote.transact(Stub.TRANSACTION_getBaiduPcsToken, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void logoutGioneeAccount() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_logoutGioneeAccount, _data, _reply, 0);
// Even a void call waits for the reply, so an exception from the service still reaches the caller.
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public boolean hasAccountInfo() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_hasAccountInfo, _data, _reply, 0);
_reply.readException();
// Any non-zero int reads as true, so 1 from the stub gives true.
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void dataStatistics(java.lang.String statItem) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(statItem);
mRemote.transact(Stub.TRANSACTION_dataStatistics, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Codes are FIRST_CALL_TRANSACTION plus the method's position; client and service must be built
 * from the same list, and adding a method at the end leaves the existing codes unchanged.
 */
static final int TRANSACTION_getInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_getAccountStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_getUserId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_getWeiboAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_getBaiduPcsToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_logoutGioneeAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
static final int TRANSACTION_hasAccountInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
/**
 * The last code, FIRST_CALL_TRANSACTION + 7, belongs to dataStatistics.
 */
static final int TRANSACTION_dataStatistics = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
}
public java.lang.String getInfo(java.lang.String appId) throws android.os.RemoteException;
public java.lang.String getAccountStatus() throws android.os.RemoteException;
public java.lang.String getUserId() throws android.os.RemoteException;
public java.lang.String getWeiboAccessToken(java.lang.String oldAccessToken) throws android.os.RemoteException;
/**
 * Arguments travel in declaration order: appId first, then invalidToken.
 */
public java.lang.String getBaiduPcsToken(java.lang.String appId, java.lang.String invalidToken) throws android.os.RemoteException;
public void logoutGioneeAccount() throws android.os.RemoteException;
public boolean hasAccountInfo() throws android.os.RemoteException;
public void dataStatistics(java.lang.String statItem) throws android.os.RemoteException;
}
