// Stand-in for the NetEase IM/AV-chat SDK: a conversation in the recent list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public interface RecentContact {
    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();

    MsgTypeEnum getMsgType();
}
