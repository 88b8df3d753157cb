// Stand-in for the Xiaomi Wear SDK's auth.Permission: the permissions the app asks the band for.
package com.xiaomi.xms.wearable.auth;

import android.os.Parcel;
import android.os.Parcelable;

public enum Permission implements Parcelable {
    DEVICE_MANAGER, NOTIFY;

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        public Permission createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
