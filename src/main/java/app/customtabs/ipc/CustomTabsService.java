/*
 * Client side of the Custom Tabs service interface. Proxy turns warmUp and newSession into Binder
 * transactions 2 and 3 on the service's binder and decodes their boolean replies. Each call
 * obtains a pair of Parcels and writes the interface token, then the arguments. It transacts
 * synchronously with flags 0, rethrows any exception the remote side reported, and then reads an
 * int result. Both parcels are recycled in finally, whether or not the call throws.
 */
package app.customtabs.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException;

    boolean warmUp(long j) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService {
        public static final int FLAGS_NONE = 0;

        // Client-side proxy that forwards calls to the remote service binder
        public static class Proxy implements CustomTabsService {
            /**
             * The remote service binder that every call transacts on; asBinder also returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean warmUp(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The single long argument follows the token, and the service must read it as
                    // a long at the same position.
                    data.writeLong(j);
                    IBinder remote = this.remote;
                    boolean result = false;
                    if (!remote.transact(2, data, reply, 0)) {
                        int flags = CustomTabsService.Stub.FLAGS_NONE;
                    }
                    // Rethrows any exception the remote side wrote, before the result int is read.
                    reply.readException();
                    // Any nonzero reply int means true; zero yields false.
                    return reply.readInt() != 0 ? true : result;
                } finally {
                    // Recycling returns both parcels to the pool on every path, so neither may be
                    // used after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The cast accepts only a CustomTabsCallback.Stub, and any other
                    // implementation throws ClassCastException; passing the local binder lets the
                    // service call back into Stub.onTransact.
                    data.writeStrongBinder((CustomTabsCallback.Stub) customTabsCallback);
                    IBinder remote = this.remote;
                    boolean result = false;
                    if (!remote.transact(3, data, reply, 0)) {
                        int flags = CustomTabsService.Stub.FLAGS_NONE;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
