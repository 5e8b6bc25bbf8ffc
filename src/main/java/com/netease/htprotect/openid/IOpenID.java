/*
 * Binder interface for a remote service whose one call takes a package name, app key and signature
 * and returns a string. asInterface returns the in-process implementation when the binder has one,
 * and otherwise wraps the binder in Proxy. Proxy marshals the three strings under the interface
 * token with transaction code 1, and the stub's onTransact reads them back in the same order. The
 * descriptor string must match on both sides, because enforceInterface checks it.
 */
package com.netease.htprotect.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {
    String getOpenId(String pkg, String appKey, String signature) throws RemoteException;

    public static abstract class IOpenIDStub extends Binder implements IOpenID {

        public static IOpenID getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IOpenID asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface finds an object only when the binder lives in this process;
                // a remote binder gets a new Proxy instead.
                IInterface iInterface = obj.queryLocalInterface("com.heytap.openid.IOpenID");
                return iInterface != null && iInterface instanceof IOpenID ? (IOpenID) iInterface : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query with the interface name and reads nothing from
                // data.
                case 1598968902:
                    reply.writeString("com.heytap.openid.IOpenID");
                    return true;
                case 1:
                    // Reads the strings in the order Proxy writes them: pkg, appKey, then
                    // signature.
                    data.enforceInterface("com.heytap.openid.IOpenID");
                    String result = this.getOpenId(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IOpenID {
            /**
             * Fallback used when transact reports failure; it stays null until assigned.
             */
            public static IOpenID sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final String getOpenId(String pkg, String appKey, String signature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(pkg);
                    data.writeString(appKey);
                    data.writeString(signature);
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    // transact returns false when the call was not handled. A default
                    // implementation, if set, then answers instead. Otherwise readException
                    // rethrows any remote exception before the string is read.
                    if (!_status && IOpenIDStub.getDefaultImpl() != null) {
                        return IOpenIDStub.getDefaultImpl().getOpenId(pkg, appKey, signature);
                    } else {
                        reply.readException();
                        return reply.readString();
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
