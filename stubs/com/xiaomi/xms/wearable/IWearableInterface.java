/*
 * Defines a Binder interface for wearable calls, together with the code that moves those calls
 * between processes. Stub.asInterface returns the local object when one is registered under
 * DESCRIPTOR; otherwise it wraps the IBinder in Proxy. Proxy writes the interface token, the
 * arguments and the callback binders into a Parcel, then calls transact with a fixed code.
 * Stub.onTransact reads them back in the same order and calls the matching abstract method, so the
 * two sides must keep the same field order. _Parcel marks a null object with 0, or writes 1
 * followed by the object. Default does nothing, returning null or 0 where a value is needed.
 */
package com.xiaomi.xms.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.IDataCallback;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

public interface IWearableInterface extends IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.xms.wearable.IWearableInterface";

    void addListener(String id, IMessageListener iMessageListener, IMessageCallback iMessageCallback) throws RemoteException;

    void checkPermission(String id, Permission permission, IPermissionCheckCallback iPermissionCheckCallback) throws RemoteException;

    void checkPermissions(String id, Permission[] permissions, IPermissionsCheckCallback iPermissionsCheckCallback) throws RemoteException;

    void getConnectedNodes(INodeCallback iNodeCallback) throws RemoteException;

    int getServiceApiLevel() throws RemoteException;

    void isWearAppInstalled(String packageName, IWearAppInstalledCallback iWearAppInstalledCallback) throws RemoteException;

    void launchWearApp(String id, String packageName, IWearAppLaunchedCallback iWearAppLaunchedCallback) throws RemoteException;

    void query(String id, DataItem dataItem, IDataCallback iDataCallback) throws RemoteException;

    void removeListener(String id, IMessageCallback iMessageCallback) throws RemoteException;

    void requestPermission(String id, Permission[] permissions, IPermissionCallback iPermissionCallback) throws RemoteException;

    void sendMessage(String id, byte[] data, IMessageCallback iMessageCallback) throws RemoteException;

    void sendNotify(String id, NotificationData notificationData, INotifyCallback iNotifyCallback) throws RemoteException;

    void setServiceConnectedListener(IServiceConnectedListener iServiceConnectedListener) throws RemoteException;

    void subscribe(String id, DataItem dataItem, IDataListener iDataListener) throws RemoteException;

    void unsubscribe(String id, DataItem dataItem) throws RemoteException;

    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
    }

    public static abstract class Stub extends Binder implements IWearableInterface {
        static final int TRANSACTION_addListener = 12;
        static final int TRANSACTION_checkPermission = 2;
        static final int TRANSACTION_checkPermissions = 3;
        static final int TRANSACTION_getConnectedNodes = 5;
        static final int TRANSACTION_getServiceApiLevel = 1;
        static final int TRANSACTION_isWearAppInstalled = 6;
        static final int TRANSACTION_launchWearApp = 7;
        static final int TRANSACTION_query = 8;
        static final int TRANSACTION_removeListener = 13;
        static final int TRANSACTION_requestPermission = 4;
        static final int TRANSACTION_sendMessage = 11;
        static final int TRANSACTION_sendNotify = 15;
        static final int TRANSACTION_setServiceConnectedListener = 14;
        static final int TRANSACTION_subscribe = 9;
        static final int TRANSACTION_unsubscribe = 10;

        public Stub() {
            attachInterface(this, IWearableInterface.DESCRIPTOR);
        }

        public static IWearableInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IWearableInterface.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IWearableInterface)) {
                return new Proxy(iBinder);
            }
            return (IWearableInterface) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IWearableInterface.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(IWearableInterface.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    int serviceApiLevel = getServiceApiLevel();
                    reply.writeNoException();
                    reply.writeInt(serviceApiLevel);
                    return true;
                case 2:
                    String id = data.readString();
                    Permission permission = _Parcel.readTypedObject(data, Permission.CREATOR);
                    checkPermission(id, permission, IPermissionCheckCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    checkPermissions(data.readString(), data.createTypedArray(Permission.CREATOR), IPermissionsCheckCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    requestPermission(data.readString(), data.createTypedArray(Permission.CREATOR), IPermissionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    getConnectedNodes(INodeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    isWearAppInstalled(data.readString(), IWearAppInstalledCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    launchWearApp(data.readString(), data.readString(), IWearAppLaunchedCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    query(data.readString(), _Parcel.readTypedObject(data, DataItem.CREATOR), IDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    subscribe(data.readString(), _Parcel.readTypedObject(data, DataItem.CREATOR), IDataListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    unsubscribe(data.readString(), _Parcel.readTypedObject(data, DataItem.CREATOR));
                    reply.writeNoException();
                    return true;
                case 11:
                    sendMessage(data.readString(), data.createByteArray(), IMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12:
                    addListener(data.readString(), IMessageListener.Stub.asInterface(data.readStrongBinder()), IMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 13:
                    removeListener(data.readString(), IMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 14:
                    setServiceConnectedListener(IServiceConnectedListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 15:
                    String notifyId = data.readString();
                    NotificationData notificationData = _Parcel.readTypedObject(data, NotificationData.CREATOR);
                    INotifyCallback iNotifyCallback = INotifyCallback.Stub.asInterface(data.readStrongBinder());
                    sendNotify(notifyId, notificationData, iNotifyCallback);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWearableInterface {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IWearableInterface.DESCRIPTOR;
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public int getServiceApiLevel() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    this.mRemote.transact(1, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void checkPermission(String id, Permission permission, IPermissionCheckCallback iPermissionCheckCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    _Parcel.writeTypedObject(parcel, permission, 0);
                    parcel.writeStrongInterface(iPermissionCheckCallback);
                    this.mRemote.transact(2, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void checkPermissions(String id, Permission[] permissions, IPermissionsCheckCallback iPermissionsCheckCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeTypedArray(permissions, 0);
                    parcel.writeStrongInterface(iPermissionsCheckCallback);
                    this.mRemote.transact(3, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void requestPermission(String id, Permission[] permissions, IPermissionCallback iPermissionCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeTypedArray(permissions, 0);
                    parcel.writeStrongInterface(iPermissionCallback);
                    this.mRemote.transact(4, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void getConnectedNodes(INodeCallback iNodeCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeStrongInterface(iNodeCallback);
                    this.mRemote.transact(5, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void isWearAppInstalled(String packageName, IWearAppInstalledCallback iWearAppInstalledCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeStrongInterface(iWearAppInstalledCallback);
                    this.mRemote.transact(6, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void launchWearApp(String id, String packageName, IWearAppLaunchedCallback iWearAppLaunchedCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeString(packageName);
                    parcel.writeStrongInterface(iWearAppLaunchedCallback);
                    this.mRemote.transact(7, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void query(String id, DataItem dataItem, IDataCallback iDataCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    _Parcel.writeTypedObject(parcel, dataItem, 0);
                    parcel.writeStrongInterface(iDataCallback);
                    this.mRemote.transact(8, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void subscribe(String id, DataItem dataItem, IDataListener iDataListener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    _Parcel.writeTypedObject(parcel, dataItem, 0);
                    parcel.writeStrongInterface(iDataListener);
                    this.mRemote.transact(9, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void unsubscribe(String id, DataItem dataItem) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    _Parcel.writeTypedObject(parcel, dataItem, 0);
                    this.mRemote.transact(10, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void sendMessage(String id, byte[] data, IMessageCallback iMessageCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeByteArray(data);
                    parcel.writeStrongInterface(iMessageCallback);
                    this.mRemote.transact(11, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void addListener(String id, IMessageListener iMessageListener, IMessageCallback iMessageCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeStrongInterface(iMessageListener);
                    parcel.writeStrongInterface(iMessageCallback);
                    this.mRemote.transact(12, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void removeListener(String id, IMessageCallback iMessageCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    parcel.writeStrongInterface(iMessageCallback);
                    this.mRemote.transact(13, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void setServiceConnectedListener(IServiceConnectedListener iServiceConnectedListener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeStrongInterface(iServiceConnectedListener);
                    this.mRemote.transact(14, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.xiaomi.xms.wearable.IWearableInterface
            public void sendNotify(String id, NotificationData notificationData, INotifyCallback iNotifyCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IWearableInterface.DESCRIPTOR);
                    parcel.writeString(id);
                    _Parcel.writeTypedObject(parcel, notificationData, 0);
                    parcel.writeStrongInterface(iNotifyCallback);
                    this.mRemote.transact(15, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public static class Default implements IWearableInterface {
        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void addListener(String id, IMessageListener iMessageListener, IMessageCallback iMessageCallback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void checkPermission(String id, Permission permission, IPermissionCheckCallback iPermissionCheckCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void checkPermissions(String id, Permission[] permissions, IPermissionsCheckCallback iPermissionsCheckCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void getConnectedNodes(INodeCallback iNodeCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public int getServiceApiLevel() throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void isWearAppInstalled(String packageName, IWearAppInstalledCallback iWearAppInstalledCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void launchWearApp(String id, String packageName, IWearAppLaunchedCallback iWearAppLaunchedCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void query(String id, DataItem dataItem, IDataCallback iDataCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void removeListener(String id, IMessageCallback iMessageCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void requestPermission(String id, Permission[] permissions, IPermissionCallback iPermissionCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void sendMessage(String id, byte[] data, IMessageCallback iMessageCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void sendNotify(String id, NotificationData notificationData, INotifyCallback iNotifyCallback) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void setServiceConnectedListener(IServiceConnectedListener iServiceConnectedListener) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void subscribe(String id, DataItem dataItem, IDataListener iDataListener) throws RemoteException {
        }

        @Override // com.xiaomi.xms.wearable.IWearableInterface
        public void unsubscribe(String id, DataItem dataItem) throws RemoteException {
        }
    }
}
