// Stand-in for the Weibo SDK: sign-in answers at once, on the main looper, with the Weibo uid from the
// system property "weibo.uid" (default "wb_10001") and a generated access token valid for 30 days.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        String uid = System.getProperty("weibo.uid", "wb_10001");
        String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(uid, token,
                System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(accessToken));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
