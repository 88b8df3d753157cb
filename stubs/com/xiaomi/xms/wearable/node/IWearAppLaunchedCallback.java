// Stand-in for the Xiaomi Wear SDK's AIDL type IWearAppLaunchedCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.node;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IWearAppLaunchedCallback extends IInterface {
    abstract class Stub extends Binder implements IWearAppLaunchedCallback {
        public Stub() {
            attachInterface(this, IWearAppLaunchedCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IWearAppLaunchedCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IWearAppLaunchedCallback.class.getName());
            return i instanceof IWearAppLaunchedCallback ? (IWearAppLaunchedCallback) i : null;
        }
    }
}
