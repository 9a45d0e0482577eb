// Stand-in for Zhuge analytics: the deep-share data callback (never called: there is no Zhuge server).
package com.zhuge.analysis.listeners;

import org.json.JSONObject;

public interface ZhugeInAppDataListener {
    void zgOnInAppDataReturned(JSONObject injectInfo);

    void zgOnFailed(String msg);
}
