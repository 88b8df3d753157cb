// Stand-in for the Xiaomi Wear SDK's AIDL type IWearAppInstalledCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.node;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IWearAppInstalledCallback extends IInterface {
    abstract class Stub extends Binder implements IWearAppInstalledCallback {
        public Stub() {
            attachInterface(this, IWearAppInstalledCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IWearAppInstalledCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IWearAppInstalledCallback.class.getName());
            return i instanceof IWearAppInstalledCallback ? (IWearAppInstalledCallback) i : null;
        }
    }
}
