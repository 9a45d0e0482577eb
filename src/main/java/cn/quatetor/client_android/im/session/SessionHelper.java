/*
 * Opens the chat screen for an account by passing it as an intent extra; init does nothing.
 */
package cn.quatetor.client_android.im.session;

import android.content.Context;
import android.content.Intent;

/**
 * 会话入口：打开单聊页面
 */
public class SessionHelper {

    // 会话窗口没有需要定制的内容
    public static void init() {
    }

    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        // This key must match the one P2PMessageActivity reads.
        intent.putExtra("account", account);
        context.startActivity(intent);
    }
}
