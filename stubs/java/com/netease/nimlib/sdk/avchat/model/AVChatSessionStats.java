// Stand-in for the NetEase IM/AV-chat SDK: statistics of a call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
    public long sessionDuration;
}
