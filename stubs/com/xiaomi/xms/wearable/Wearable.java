// Stand-in for the Xiaomi Wear SDK's Wearable: entry point handing out the API objects.
package com.xiaomi.xms.wearable;

import android.content.Context;

public class Wearable {
    public static ServiceApi getServiceApi(Context context) {
        return new ServiceApi(context);
    }

    public static NodeApi getNodeApi(Context context) {
        return new NodeApi(context);
    }

    public static AuthApi getAuthApi(Context context) {
        return new AuthApi(context);
    }

    public static MessageApi getMessageApi(Context context) {
        return new MessageApi(context);
    }
}
