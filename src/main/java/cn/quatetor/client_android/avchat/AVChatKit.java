package cn.quatetor.client_android.avchat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.quatetor.client_android.MyApplication;
import cn.quatetor.client_android.activity.P2PAVChatActivity;
import cn.quatetor.client_android.avchat.common.AVChatOptions;
import cn.quatetor.client_android.avchat.common.AVChatProfile;
import cn.quatetor.client_android.util.LogUtils;
import cn.quatetor.client_android.util.Preferences;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频通话入口：去电、来电、当前云信账号，以及把服务器通知转给通话页面。
 */
public class AVChatKit {

    private static AVChatOptions avChatOptions;

    public static void init(AVChatOptions options) {
        avChatOptions = options;
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    // 当前登录的云信账号
    public static String getAccount() {
        return Preferences.getUserAccount();
    }

    public static void outgoingCall(Context context, String memberId, String memberName, String memberImageUrl) {
        P2PAVChatActivity.outgoingCall(context, memberId, memberName, memberImageUrl);
    }

    // 来电：通话中回复忙线，否则打开通话页面(从应用上下文启动，需要 NEW_TASK)
    private static Observer<AVChatData> incomingCallObserver = avChatData -> {
        if (AVChatProfile.getInstance().isAVChatting()) {
            AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), AVChatControlCommand.BUSY, null);
            return;
        }
        AVChatProfile.getInstance().setAVChatting(true);
        P2PAVChatActivity.incomingCall(new ContextWrapper(MyApplication.applicationContext) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, avChatData);
    };

    // 服务器的自定义通知(余额不足、余额改变、强制挂断、收到礼物)：以 ACTION_AV_CHAT 广播交给通话页面
    private static Observer<CustomNotification> customNotificationObserver = notification -> {
        try {
            JSONObject content = new JSONObject(notification.getContent());
            LocalBroadcastManager.getInstance(MyApplication.applicationContext).sendBroadcast(new Intent("ACTION_AV_CHAT")
                    .putExtra("OPERATE_TYPE", content.getString("operate_type"))
                    .putExtra("GIFT_ID", content.optString("gift_id")));
        } catch (JSONException e) {
            LogUtils.e("AVChatKit", "custom notification: " + notification.getContent());
        }
    };
}
