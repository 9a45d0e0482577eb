// Stand-in for the NetEase IM/AV-chat SDK: a text message; sessionId is the other account of the conversation.
package com.netease.nimlib.sdk.msg.model;

public class IMMessage {
    private final String sessionId;
    private final String fromAccount;
    private final String content;
    private final long time = System.currentTimeMillis();

    public IMMessage(String sessionId, String fromAccount, String content) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
