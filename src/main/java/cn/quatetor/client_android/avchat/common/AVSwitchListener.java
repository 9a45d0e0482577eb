package cn.quatetor.client_android.avchat.common;

/**
 * 音视频切换回调
 */
public interface AVSwitchListener {

    void onVideoToAudio();

    void onAudioToVideo();

    void onReceiveAudioToVideoAgree();
}
