// Stand-in for XG push: the app's handler for arriving notifications.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
