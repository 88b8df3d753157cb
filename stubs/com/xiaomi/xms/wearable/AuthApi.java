// Stand-in for the Xiaomi Wear SDK's AuthApi: the band grants every permission asked for.
package com.xiaomi.xms.wearable;

import android.content.Context;
import com.xiaomi.xms.wearable.auth.Permission;
import java.util.Arrays;

public class AuthApi extends BaseApi {
    AuthApi(Context context) {
        super(context);
    }

    public void checkPermissions(String id, Permission[] perms, Callback<Boolean[]> cb) {
        Boolean[] granted = new Boolean[perms.length];
        Arrays.fill(granted, Boolean.TRUE);
        StandInBand.reply(StandInBand.check(id), cb, granted);
    }

    public void requestPermission(String id, Permission[] perms, Callback<Permission[]> cb) {
        StandInBand.reply(StandInBand.check(id), cb, perms.clone());
    }
}
