// Stand-in for the Xiaomi Wear SDK's AIDL type IPermissionCheckCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPermissionCheckCallback extends IInterface {
    abstract class Stub extends Binder implements IPermissionCheckCallback {
        public Stub() {
            attachInterface(this, IPermissionCheckCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IPermissionCheckCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IPermissionCheckCallback.class.getName());
            return i instanceof IPermissionCheckCallback ? (IPermissionCheckCallback) i : null;
        }
    }
}
