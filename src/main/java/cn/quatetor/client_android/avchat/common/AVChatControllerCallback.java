package cn.quatetor.client_android.avchat.common;

/**
 * 通话控制结果回调
 */
public interface AVChatControllerCallback<T> {

    void onSuccess(T t);

    void onFailed(int code, String errorMsg);
}
