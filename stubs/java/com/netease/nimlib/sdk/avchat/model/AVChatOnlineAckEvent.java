// Stand-in for the NetEase IM/AV-chat SDK: the call answered on another client of the account
// (never sent in-process: the account has no other client).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final byte clientType;

    public AVChatOnlineAckEvent(long chatId, String account, AVChatEventType event, byte clientType) {
        super(chatId, account, event);
        this.clientType = clientType;
    }

    public byte getClientType() {
        return clientType;
    }
}
