// Stand-in for the Xiaomi Wear SDK's AIDL type IDataCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.node;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDataCallback extends IInterface {
    abstract class Stub extends Binder implements IDataCallback {
        public Stub() {
            attachInterface(this, IDataCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IDataCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IDataCallback.class.getName());
            return i instanceof IDataCallback ? (IDataCallback) i : null;
        }
    }
}
