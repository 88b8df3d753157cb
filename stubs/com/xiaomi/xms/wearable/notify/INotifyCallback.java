// Stand-in for the Xiaomi Wear SDK's AIDL type INotifyCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.notify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface INotifyCallback extends IInterface {
    abstract class Stub extends Binder implements INotifyCallback {
        public Stub() {
            attachInterface(this, INotifyCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static INotifyCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(INotifyCallback.class.getName());
            return i instanceof INotifyCallback ? (INotifyCallback) i : null;
        }
    }
}
