// Stand-in for the NetEase IM/AV-chat SDK: an event of a call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCommonEvent implements AVChatData {
    private final long chatId;
    private final String account;
    private final AVChatEventType event;

    public AVChatCommonEvent(long chatId, String account, AVChatEventType event) {
        this.chatId = chatId;
        this.account = account;
        this.event = event;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
