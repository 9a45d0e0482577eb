/*
 * Builds the messaging SDK options, pointing its storage root at a nim folder under the app's
 * cache directory, so the SDK's files stay in app cache.
 */
package cn.quatetor.client_android.im;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * 云信SDK初始化参数
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context);
        return options;
    }

    // 云信缓存目录
    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/nim";
    }
}
