// Stand-in for the Xiaomi Wear SDK's AIDL type IPermissionsCheckCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPermissionsCheckCallback extends IInterface {
    abstract class Stub extends Binder implements IPermissionsCheckCallback {
        public Stub() {
            attachInterface(this, IPermissionsCheckCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IPermissionsCheckCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IPermissionsCheckCallback.class.getName());
            return i instanceof IPermissionsCheckCallback ? (IPermissionsCheckCallback) i : null;
        }
    }
}
