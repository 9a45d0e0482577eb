// Stand-in for the NetEase IM/AV-chat SDK: a custom system notification; its content is the sender's own text (JSON).
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private final String content;

    public CustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
