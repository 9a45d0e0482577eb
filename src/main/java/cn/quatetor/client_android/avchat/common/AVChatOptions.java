package cn.quatetor.client_android.avchat.common;

import android.app.Activity;
import android.content.Context;

/**
 * 音视频通话配置。logout 在账号被踢出时调用，由应用覆写。
 */
public class AVChatOptions {

    public Class<? extends Activity> entranceActivity;

    public int notificationIconRes;

    public void logout(Context context) {
    }
}
