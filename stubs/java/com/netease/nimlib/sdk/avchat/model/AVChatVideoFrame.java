// Stand-in for the NetEase IM/AV-chat SDK: a media-channel report type (never sent in-process).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
