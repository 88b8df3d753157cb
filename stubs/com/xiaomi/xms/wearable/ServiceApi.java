// Stand-in for the Xiaomi Wear SDK's ServiceApi: the link to the wear service, which is always there.
package com.xiaomi.xms.wearable;

import android.content.Context;
import com.xiaomi.xms.wearable.service.OnServiceConnectionListener;

public class ServiceApi extends BaseApi {
    ServiceApi(Context context) {
        super(context);
    }

    public void registerServiceConnectionListener(OnServiceConnectionListener l) {
        StandInBand.post(l::onServiceConnected);
    }
}
