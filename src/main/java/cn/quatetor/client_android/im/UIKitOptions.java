package cn.quatetor.client_android.im;

/**
 * 云信UI模块配置
 */
public class UIKitOptions {

    // app图片/音频/日志等缓存目录
    public String appCacheDir;
}
