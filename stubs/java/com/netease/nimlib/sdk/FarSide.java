// Stand-in for the NetEase IM/AV-chat SDK: the far side, i.e. the peer's device and the other
// accounts, driven by the host runner and tests. Every event reaches the SDK's observers on the
// main looper.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avchat.AVChatManager;

public final class FarSide {

    /** The callee picks up the outgoing call. */
    public static void peerAccept() {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerAccept());
    }

    /** The callee declines the outgoing call. */
    public static void peerReject() {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerReject());
    }

    /** The peer ends the call, ringing or connected. */
    public static void peerHangup() {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerHangup());
    }

    /** The peer turns its camera on or off during the call. */
    public static void peerCamera(boolean on) {
        ImCloud.post(() -> AVChatManager.getInstance().onPeerCamera(on));
    }

    /** The account calls this device. */
    public static void callFrom(String account) {
        ImCloud.post(() -> AVChatManager.getInstance().onCallFrom(account));
    }

    /** The account sends a text to the logged-in account. */
    public static void messageFrom(String account, String text) {
        ImCloud.post(() -> ImCloud.INSTANCE.receive(account, text));
    }

    /** Forgets the login, all messages, the call and every observer (for tests). */
    public static void reset() {
        ImCloud.INSTANCE.reset();
        AVChatManager.getInstance().reset();
    }
}
