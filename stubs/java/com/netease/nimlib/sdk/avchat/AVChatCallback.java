// Stand-in for the NetEase IM/AV-chat SDK: the callback of an AV-chat request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);
}
