// Stand-in for the NetEase IM/AV-chat SDK: the entry point; every service is the in-process IM cloud.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** With a saved login the account is online at once, as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        if (loginInfo != null) {
            ImCloud.INSTANCE.autoLogin(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ImCloud.INSTANCE);
    }

    /** No system notifications are shown in-process. */
    public static void toggleNotification(boolean on) {
    }
}
