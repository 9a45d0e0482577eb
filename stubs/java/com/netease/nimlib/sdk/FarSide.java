// Stand-in for the NetEase IM/AV-chat SDK: the far side, i.e. the peer's device and the other
// accounts, driven by the host runner and tests. Every event reaches the SDK's observers on the
// main looper. The peer's app tells the app's server of its side of a call (peerApp, set by the
// backend stand-in), and the app's server sends custom notifications through customNotification.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avchat.AVChatManager;

public final class FarSide {

    /** What the peer's app reports to the app's server. */
    public interface PeerApp {
        void called(long chatId, String from, String to);

        void answered(long chatId, boolean accepted);

        void hungUp(long chatId);
    }

    /** The app's server, or null when none runs. */
    public static PeerApp peerApp;

    private static long chatId() {
        return AVChatManager.getInstance().getCurrentChatId();
    }

    /** The callee picks up the outgoing call. */
    public static void peerAccept() {
        ImCloud.post(() -> {
            if (peerApp != null) peerApp.answered(chatId(), true);
            AVChatManager.getInstance().onPeerAccept();
        });
    }

    /** The callee declines the outgoing call. */
    public static void peerReject() {
        ImCloud.post(() -> {
            if (peerApp != null) peerApp.answered(chatId(), false);
            AVChatManager.getInstance().onPeerReject();
        });
    }

    /** The callee's device answers that it is in another call. */
    public static void peerBusy() {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerBusy());
    }

    /** The peer ends the call, ringing or connected. */
    public static void peerHangup() {
        ImCloud.post(() -> {
            if (peerApp != null) peerApp.hungUp(chatId());
            AVChatManager.getInstance().onPeerHangup();
        });
    }

    /** The peer turns its camera on or off during the call. */
    public static void peerCamera(boolean on) {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerCamera(on));
    }

    /** The account calls this device. */
    public static void callFrom(String account) {
        ImCloud.post(() -> {
            long chatId = AVChatManager.getInstance().onCallFrom(account);
            if (peerApp != null) peerApp.called(chatId, account, ImCloud.INSTANCE.account());
        });
    }

    /** The account sends a text to the logged-in account. */
    public static void messageFrom(String account, String text) {
        ImCloud.post(() -> ImCloud.INSTANCE.receive(account, text));
    }

    /** The app's server sends the account a custom notification (JSON text); it arrives if the account is logged in here. */
    public static void customNotification(String account, String content) {
        ImCloud.post(() -> ImCloud.INSTANCE.customNotification(account, content));
    }

    /** Forgets the login, all messages, the call and every observer (for tests). */
    public static void reset() {
        ImCloud.INSTANCE.reset();
        AVChatManager.getInstance().reset();
    }
}
