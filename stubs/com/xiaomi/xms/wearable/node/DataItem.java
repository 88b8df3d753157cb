// Stand-in for the Xiaomi Wear SDK's node.DataItem: names a piece of node state to query.
package com.xiaomi.xms.wearable.node;

import android.os.Parcel;
import android.os.Parcelable;

public class DataItem implements Parcelable {
    public static final DataItem ITEM_CONNECTION = new DataItem(1);

    public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
        public DataItem createFromParcel(Parcel in) {
            return new DataItem(in.readInt());
        }

        public DataItem[] newArray(int size) {
            return new DataItem[size];
        }
    };

    final int type;

    DataItem(int type) {
        this.type = type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
    }
}
