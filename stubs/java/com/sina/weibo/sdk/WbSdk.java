// Stand-in for the Weibo SDK: install has nothing to set up, as there is no Weibo app or server here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
