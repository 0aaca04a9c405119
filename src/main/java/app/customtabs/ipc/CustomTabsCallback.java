/*
 * Receives Custom Tabs callback transactions from another process over Binder and relays them to
 * an androidx CustomTabsCallback. Stub.onTransact checks the interface token and reads each
 * transaction's arguments in the order the sender wrote them. For the one-way notifications, it
 * posts the call to a Handler on the main Looper, so the callback always runs on the UI thread.
 * Transaction 7 is the exception: it calls the callback on the binder thread, because the returned
 * Bundle must be written into the reply before onTransact returns. mCallback must be assigned
 * before events arrive; while it is null, events are dropped but still acknowledged.
 */
package app.customtabs.ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    abstract class Stub extends Binder implements CustomTabsCallback {
        /**
         * Bound to the main Looper at construction, so the Stub can be created on any thread and
         * posted work still runs on the UI thread.
         */
        final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Not set by the constructor; while it is null, every transaction is still answered
         * without an exception, so the sender sees success even though nothing is delivered.
         */
        androidx.browser.customtabs.CustomTabsCallback mCallback;

        public Stub() {
            // Registering under the descriptor lets same-process callers get this object back from
            // queryLocalInterface, and makes the enforceInterface checks below match.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts as null so that an absent Bundle (presence flag 0) reaches the callback as
            // null.
            Bundle _arg2 = null;
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 2: {
                        // enforceInterface throws a SecurityException if the caller wrote a
                        // different interface token.
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int _arg0 = data.readInt();
                        // Nullable parcelables travel as an int presence flag followed by the
                        // object; 0 means null and no object bytes follow.
                        if (data.readInt() != 0) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        // Copied into a final local because the lambda can only capture
                        // effectively final variables, and _arg2 is assigned inside the if.
                        final Bundle extras = _arg2;
                        if (mCallback != null) {
                            // Posting returns at once, so the reply is written before the callback
                            // runs, and an exception thrown by the callback surfaces on the main
                            // thread rather than reaching the remote caller.
                            mHandler.post(() -> mCallback.onNavigationEvent(_arg0, extras));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 3: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg02 = data.readString();
                        if (data.readInt() != 0) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        final Bundle extras = _arg2;
                        if (mCallback != null) {
                            mHandler.post(() -> mCallback.extraCallback(_arg02, extras));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 4: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        if (data.readInt() != 0) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        final Bundle extras = _arg2;
                        if (mCallback != null) {
                            mHandler.post(() -> mCallback.onMessageChannelReady(extras));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 5: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg03 = data.readString();
                        if (data.readInt() != 0) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        final Bundle extras = _arg2;
                        if (mCallback != null) {
                            mHandler.post(() -> mCallback.onPostMessage(_arg03, extras));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 6: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int _arg04 = data.readInt();
                        // Reads must follow the sender's order: int, optional Uri, boolean,
                        // optional Bundle; reading them in any other order would misalign every
                        // later value.
                        Uri _arg1 = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                        // Booleans travel as ints; any nonzero value reads as true.
                        boolean _arg2_ = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        final Bundle extras = _arg2;
                        if (mCallback != null) {
                            mHandler.post(() -> mCallback.onRelationshipValidationResult(_arg04, _arg1, _arg2_, extras));
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 7: {
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String _arg05 = data.readString();
                        Bundle _arg12 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        Bundle extraCallbackWithResult = null;
                        // The field is read once into a local, so the null check and the call see
                        // the same object.
                        androidx.browser.customtabs.CustomTabsCallback callback = mCallback;
                        if (callback != null) {
                            // Runs synchronously on the binder thread and blocks the remote caller
                            // until it returns.
                            extraCallbackWithResult = callback.extraCallbackWithResult(_arg05, _arg12);
                        }
                        reply.writeNoException();
                        if (extraCallbackWithResult != null) {
                            // The reply mirrors the request layout: flag 1 followed by the Bundle,
                            // or flag 0 alone for a null result.
                            reply.writeInt(1);
                            extraCallbackWithResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    default:
                        // Other codes go to Binder's default handling, which covers its built-in
                        // codes and reports the rest as unhandled.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // INTERFACE_TRANSACTION asks for the descriptor, which is answered with the same
                // string the constructor registered.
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
