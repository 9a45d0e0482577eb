package cn.quatetor.client_android.avchat.common;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 呼叫超时：注册时开始计时(去电45秒，来电55秒)，到时通知观察者；注销时取消计时。
 */
public class AVChatTimeoutObserver {

    private static final long OUTGOING_TIMEOUT = 45 * 1000;
    private static final long INCOMING_TIMEOUT = 55 * 1000;

    private static final AVChatTimeoutObserver instance = new AVChatTimeoutObserver();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Observer<Integer>, Runnable> timers = new HashMap<>();

    public static AVChatTimeoutObserver getInstance() {
        return instance;
    }

    public void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean isIncoming) {
        Runnable timer = timers.remove(observer);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
        if (register) {
            long timeout = isIncoming ? INCOMING_TIMEOUT : OUTGOING_TIMEOUT;
            timer = () -> {
                timers.remove(observer);
                observer.onEvent((int) (timeout / 1000));
            };
            timers.put(observer, timer);
            handler.postDelayed(timer, timeout);
        }
    }
}
