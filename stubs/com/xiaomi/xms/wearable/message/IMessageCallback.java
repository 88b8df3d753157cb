// Stand-in for the Xiaomi Wear SDK's AIDL type IMessageCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMessageCallback extends IInterface {
    abstract class Stub extends Binder implements IMessageCallback {
        public Stub() {
            attachInterface(this, IMessageCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IMessageCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IMessageCallback.class.getName());
            return i instanceof IMessageCallback ? (IMessageCallback) i : null;
        }
    }
}
