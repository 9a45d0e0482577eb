/*
 * Keeps the UI kit's init and push-provider calls callable while using nothing from the context,
 * options or provider passed in.
 */
package cn.quatetor.client_android.im;

import android.content.Context;

import cn.quatetor.client_android.im.api.DemoPushContentProvider;

/**
 * 云信UI模块。界面只有单聊页面(session.P2PMessageActivity)，它直接使用SDK，
 * 没有推送，所以初始化和推送文案都不需要保存。
 */
public class NimUIKit {

    public static void init(Context context, UIKitOptions options) {
    }

    public static void setCustomPushContentProvider(DemoPushContentProvider provider) {
    }
}
