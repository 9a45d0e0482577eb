// Stand-in for the NetEase IM/AV-chat SDK: start-up options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
}
