/*
 * Holds an ApiClient obtained from a Context, plus callback interfaces.
 */
package com.xiaomi.xms.wearable;

import android.content.Context;

public class BaseApi {

    public final ApiClient apiClient;

    public BaseApi(Context context) {
        this.apiClient = ApiClient.getInstance(context);
    }

    public interface Callback<T> {
       public void onSuccess(T result);
       public void onFailure(Status status);
    }

    public interface Result<T> {
        public void onResult(T result);
    }
}
