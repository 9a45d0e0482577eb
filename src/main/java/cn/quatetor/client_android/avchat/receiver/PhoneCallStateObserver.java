package cn.quatetor.client_android.avchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import cn.quatetor.client_android.MyApplication;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地来电监听：有观察者时注册 PHONE_STATE 广播，本机来电响铃或接听时通知观察者挂断通话。
 */
public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();
    private BroadcastReceiver phoneStateReceiver;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }
        if (!autoHangUpObservers.isEmpty() && phoneStateReceiver == null) {
            phoneStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                        notifyObservers(TelephonyManager.CALL_STATE_RINGING);
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                        notifyObservers(TelephonyManager.CALL_STATE_OFFHOOK);
                    }
                }
            };
            MyApplication.applicationContext.registerReceiver(phoneStateReceiver,
                    new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } else if (autoHangUpObservers.isEmpty() && phoneStateReceiver != null) {
            MyApplication.applicationContext.unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    private void notifyObservers(int callState) {
        for (Observer<Integer> observer : new ArrayList<>(autoHangUpObservers)) {
            observer.onEvent(callState);
        }
    }
}
