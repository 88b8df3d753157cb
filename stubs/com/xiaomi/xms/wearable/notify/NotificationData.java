// Stand-in for the Xiaomi Wear SDK's notify.NotificationData: the parcelable IWearableInterface.sendNotify carries.
package com.xiaomi.xms.wearable.notify;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationData implements Parcelable {
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData();
        }

        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
