// Stand-in for XG push: the device token, generated once per process by the first registration.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushConfig {
    private static String token;

    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return token;
    }

    static synchronized String newToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + "0000000000000000";
        }
        return token;
    }
}
