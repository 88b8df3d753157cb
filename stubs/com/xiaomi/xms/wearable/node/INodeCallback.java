// Stand-in for the Xiaomi Wear SDK's AIDL type INodeCallback: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable.node;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface INodeCallback extends IInterface {
    abstract class Stub extends Binder implements INodeCallback {
        public Stub() {
            attachInterface(this, INodeCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static INodeCallback asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(INodeCallback.class.getName());
            return i instanceof INodeCallback ? (INodeCallback) i : null;
        }
    }
}
