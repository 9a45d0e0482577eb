// Stand-in for the NetEase IM/AV-chat SDK: a call: its id and the other account.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public interface AVChatData extends Serializable {
    long getChatId();

    String getAccount();
}
