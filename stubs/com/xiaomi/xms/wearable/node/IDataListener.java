// Stand-in for the Xiaomi Wear SDK's AIDL type IDataListener: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.node;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDataListener extends IInterface {
    abstract class Stub extends Binder implements IDataListener {
        public Stub() {
            attachInterface(this, IDataListener.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IDataListener asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IDataListener.class.getName());
            return i instanceof IDataListener ? (IDataListener) i : null;
        }
    }
}
