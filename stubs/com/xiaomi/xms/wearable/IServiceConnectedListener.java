// Stand-in for the Xiaomi Wear SDK's AIDL type IServiceConnectedListener: only the binder plumbing IWearableInterface uses.
package com.xiaomi.xms.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IServiceConnectedListener extends IInterface {
    abstract class Stub extends Binder implements IServiceConnectedListener {
        public Stub() {
            attachInterface(this, IServiceConnectedListener.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote binders give null here, unlike AIDL-generated code, which wraps them in a Proxy.
         */
        public static IServiceConnectedListener asInterface(IBinder b) {
            IInterface i = b == null ? null : b.queryLocalInterface(IServiceConnectedListener.class.getName());
            return i instanceof IServiceConnectedListener ? (IServiceConnectedListener) i : null;
        }
    }
}
