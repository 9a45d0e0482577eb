package cn.quatetor.client_android.avchat.common;

import cn.quatetor.client_android.util.LogUtils;

/**
 * 通话铃声。应用没有铃声文件，这里只记录当前的铃声类型。
 */
public class AVChatSoundPlayer {

    private static final String TAG = "AVChatSoundPlayer";

    public enum RingerTypeEnum {
        CONNECTING, // 去电等待
        RING        // 来电
    }

    private static final AVChatSoundPlayer instance = new AVChatSoundPlayer();

    private RingerTypeEnum ringerType;

    public static AVChatSoundPlayer instance() {
        return instance;
    }

    public void play(RingerTypeEnum type) {
        ringerType = type;
        LogUtils.e(TAG, "play: " + type);
    }

    public void stop() {
        if (ringerType != null) {
            LogUtils.e(TAG, "stop: " + ringerType);
            ringerType = null;
        }
    }
}
