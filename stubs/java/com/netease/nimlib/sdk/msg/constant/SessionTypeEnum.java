// Stand-in for the NetEase IM/AV-chat SDK: session types (one-to-one only).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
