// Stand-in for the Xiaomi Wear SDK's MessageApi: messages between phone and StandInBand.
package com.xiaomi.xms.wearable;

import android.content.Context;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;

public class MessageApi extends BaseApi {
    MessageApi(Context context) {
        super(context);
    }

    public void addListener(String id, OnMessageReceivedListener l, Result<Status> r) {
        Status s = StandInBand.addListener(id, l);
        StandInBand.post(() -> r.onResult(s));
    }

    public void removeListener(String id, Result<Status> r) {
        Status s = StandInBand.removeListener(id);
        StandInBand.post(() -> r.onResult(s));
    }

    public void sendMessage(String id, byte[] data, Result<Status> r) {
        Status s = StandInBand.receive(id, data);
        StandInBand.post(() -> r.onResult(s));
    }
}
