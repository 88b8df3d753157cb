// Stand-in for the Xiaomi Wear SDK's AIDL type IMessageListener: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMessageListener extends IInterface {
    abstract class Stub extends Binder implements IMessageListener {
        public Stub() {
            attachInterface(this, IMessageListener.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IMessageListener asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IMessageListener.class.getName());
            return i instanceof IMessageListener ? (IMessageListener) i : null;
        }
    }
}
