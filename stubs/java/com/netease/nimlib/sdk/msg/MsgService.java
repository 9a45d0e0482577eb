// Stand-in for the NetEase IM/AV-chat SDK: P2P text messages and recent contacts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The whole conversation with the contact, oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageList(String contactId, SessionTypeEnum sessionType);

    /** One entry per contact, newest conversation first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void clearUnreadCount(String contactId, SessionTypeEnum sessionType);
}
