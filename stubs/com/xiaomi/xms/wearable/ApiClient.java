// Stand-in for the Xiaomi Wear SDK's ApiClient: the one per-process connection BaseApi holds.
package com.xiaomi.xms.wearable;

import android.content.Context;

public class ApiClient {
    private static ApiClient instance;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) instance = new ApiClient();
        return instance;
    }
}
