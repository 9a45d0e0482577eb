// Stand-in for the NetEase IM/AV-chat SDK: keys of call parameters.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>();

    public static final class Key<T> {
    }
}
