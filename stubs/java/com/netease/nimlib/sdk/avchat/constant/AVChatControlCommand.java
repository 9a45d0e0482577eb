// Stand-in for the NetEase IM/AV-chat SDK: control commands sent between the two ends of a call.
package com.netease.nimlib.sdk.avchat.constant;

public class AVChatControlCommand {
    public static final byte NOTIFY_VIDEO_ON = 3;
    public static final byte NOTIFY_VIDEO_OFF = 4;
    public static final byte BUSY = 9;
}
