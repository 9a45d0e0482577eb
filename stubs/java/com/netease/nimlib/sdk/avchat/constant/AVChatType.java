// Stand-in for the NetEase IM/AV-chat SDK: the call type.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    VIDEO
}
