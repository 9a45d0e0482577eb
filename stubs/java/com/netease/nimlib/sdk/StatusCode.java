// Stand-in for the NetEase IM/AV-chat SDK: the login status of the account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** True when the SDK gives up logging in by itself (here: the account or token was rejected). */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
