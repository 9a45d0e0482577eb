// Stand-in for the NetEase IM/AV-chat SDK: message types (only text is ever sent in-process).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, custom, avchat, notification, tip
}
