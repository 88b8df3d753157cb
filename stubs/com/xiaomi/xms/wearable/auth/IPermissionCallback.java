// Stand-in for the Xiaomi Wear SDK's AIDL type IPermissionCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPermissionCallback extends IInterface {
    abstract class Stub extends Binder implements IPermissionCallback {
        public Stub() {
            attachInterface(this, IPermissionCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IPermissionCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IPermissionCallback.class.getName());
            return i instanceof IPermissionCallback ? (IPermissionCallback) i : null;
        }
    }
}
