package app.customtabs.ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import w.d.a.c;
import w.d.a.d;
import w.d.a.e_2;
import w.d.a.f;
import w.d.a.g;
import w.d.a.h;

public interface CustomTabsCallback extends IInterface {
    abstract class Stub extends Binder implements CustomTabsCallback {
        public Stub() {
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg2 = null;
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                switch (code) {
                    case 2: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int _arg0 = data.readInt();
                        if (data.readInt() != 0) {
                            _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        h callback = (h) this;
                        if (callback.b != null) {
                            callback.a.post(new c(callback, _arg0, _arg2));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 3: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg02 = data.readString();
                        if (data.readInt() != 0) {
                            _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        h callback = (h) this;
                        if (callback.b != null) {
                            callback.a.post(new d(callback, _arg02, _arg2));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 4: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        if (data.readInt() != 0) {
                            _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        h callback = (h) this;
                        if (callback.b != null) {
                            callback.a.post(new e_2(callback, _arg2));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 5: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg03 = data.readString();
                        if (data.readInt() != 0) {
                            _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        h callback = (h) this;
                        if (callback.b != null) {
                            callback.a.post(new f(callback, _arg03, _arg2));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 6: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int _arg04 = data.readInt();
                        Uri _arg1 = data.readInt() != 0 ? (Uri) Uri.CREATOR.createFromParcel(data) : null;
                        boolean _arg2_ = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        h callback = (h) this;
                        if (callback.b != null) {
                            callback.a.post(new g(callback, _arg04, _arg1, _arg2_, _arg2));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 7: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg05 = data.readString();
                        Bundle _arg12 = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                        Bundle extraCallbackWithResult = null;
                        w.d.a.b callback = ((h) this).b;
                        if (callback != null) {
                            extraCallbackWithResult = callback.extraCallbackWithResult(_arg05, _arg12);
                        }
                        reply.writeNoException();
                        if (extraCallbackWithResult != null) {
                            reply.writeInt(1);
                            extraCallbackWithResult.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("android.support.customtabs.ICustomTabsCallback");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
