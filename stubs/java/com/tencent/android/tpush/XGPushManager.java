// Stand-in for XG push: registration succeeds on the main looper with a generated device token; no
// notification arrives from outside, as there is no push server here.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.newToken();
        Log.i("XGPush", "registered, token " + token);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }
}
