/*
 * Shows a one-to-one text chat with the account passed in the intent, and lets the user send text.
 * Every update takes one path: a history query whose result rebuilds the whole message list. That
 * query runs on open, after each successful send, and when an incoming batch touches this
 * conversation. The receive observer is registered in onCreate and removed with the same instance
 * in onDestroy. Each query also clears the conversation's unread count.
 */
package cn.quatetor.client_android.im.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quatetor.client_android.R;
import cn.quatetor.client_android.util.ToastUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 单聊页面：显示与 extra "account" 的全部文字消息，可发送文字；打开和收到新消息时清除该会话的未读数。
 */
public class P2PMessageActivity extends Activity {

    private String account;
    private ScrollView svP2PMessage;
    private LinearLayout llP2PMessage;
    private EditText etP2PMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_p2p_message);
        // Set by SessionHelper.startP2PSession under the key account; the title, query, sender
        // labels and observer filter all depend on it.
        account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.tvP2PTitle)).setText(getString(R.string.im_chat_title, account));
        svP2PMessage = findViewById(R.id.svP2PMessage);
        llP2PMessage = findViewById(R.id.llP2PMessage);
        etP2PMessage = findViewById(R.id.etP2PMessage);
        findViewById(R.id.btnP2PSend).setOnClickListener(view -> sendMessage());
        // The observer field is initialized when the activity is constructed, before onCreate, so
        // it is non-null here.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        queryMessages();
    }

    @Override
    protected void onDestroy() {
        // Unregistering the same instance stops callbacks into a destroyed activity.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroy();
    }

    // 查询会话消息并清除未读数
    private void queryMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(account, SessionTypeEnum.P2P)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // A failed query is ignored, leaving the list as it was.
                        if (code == ResponseCode.RES_SUCCESS) {
                            showMessages(messages);
                        }
                    }
                });
        // Issued right after the query starts, without waiting for its result.
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    private void showMessages(List<IMMessage> messages) {
        // Rebuilt from scratch each time, so repeated queries never duplicate rows.
        llP2PMessage.removeAllViews();
        for (IMMessage message : messages) {
            // Messages from the peer show its account; every other message, including those this
            // user sent, shows the localized label for me.
            String name = account.equals(message.getFromAccount()) ? account : getString(R.string.im_me);
            TextView tvMessage = new TextView(this);
            tvMessage.setPadding(0, 8, 0, 8);
            tvMessage.setText(getString(R.string.im_message_line, name, message.getContent()));
            llP2PMessage.addView(tvMessage);
        }
        // Posted so the scroll runs after the new rows are laid out; scrolling now would use the
        // old content height.
        svP2PMessage.post(() -> svP2PMessage.fullScroll(View.FOCUS_DOWN));
    }

    private void sendMessage() {
        String text = etP2PMessage.getText().toString().trim();
        // Input that is blank after trimming is dropped without calling the SDK.
        if (text.isEmpty()) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS) {
                            etP2PMessage.setText("");
                            // The input is cleared only on success, so text that failed to send
                            // stays for a retry; the query then shows the sent message.
                            queryMessages();
                        } else {
                            ToastUtil.showShort(P2PMessageActivity.this, getString(R.string.im_send_failed));
                        }
                    }
                });
    }

    // 收到该联系人的消息时刷新
    private Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            // One refresh per batch is enough because queryMessages reloads the whole
            // conversation, so the loop stops at the first match.
            if (account.equals(message.getSessionId())) {
                queryMessages();
                return;
            }
        }
    };
}
