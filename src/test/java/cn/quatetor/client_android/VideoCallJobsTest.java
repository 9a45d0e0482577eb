package cn.quatetor.client_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.sdk.FarSide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.LiveModule;
import backend.Store;
import cn.quatetor.client_android.activity.MemberDetailActivity_;
import cn.quatetor.client_android.activity.P2PAVChatActivity;
import cn.quatetor.client_android.avchat.AVChatKit;
import cn.quatetor.client_android.util.Preferences;
import cn.quatetor.client_android.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCallJobsTest extends AppTestBase {

    private final List<ActivityController<P2PAVChatActivity>> calls = new ArrayList<>();

    @Before
    public void farSide() {
        FarSide.reset();
        AVChatKit.init(AVChatKit.getAvChatOptions());
    }

    @After
    public void closeCalls() {
        for (ActivityController<P2PAVChatActivity> c : calls) c.pause().stop().destroy();
    }

    /** What the app's start leaves for a logged-in member: its profile, role and NIM login. */
    private static void signIn(String id) {
        loginAs(id);
        Store.Member m = server.store.members.get(id);
        Utils.saveMemberInfo(RuntimeEnvironment.getApplication(), server.store.memberInfo(m).toString());
        Utils.saveMemberRoleId(RuntimeEnvironment.getApplication(), m.roleId);
        Preferences.saveUserAccount(id);
        NIMClient.getService(AuthService.class).login(new LoginInfo(id, "nim_" + id));
    }

    private P2PAVChatActivity open(Intent intent) {
        ActivityController<P2PAVChatActivity> c = Robolectric.buildActivity(P2PAVChatActivity.class, intent).setup();
        calls.add(c);
        advance(600);
        settle();
        return c.get();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Audience 10001 calls anchor 10002 from the anchor's page. */
    private P2PAVChatActivity callAnchor() {
        signIn("10001");
        MemberDetailActivity_ page = launch(MemberDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity_.class)
                .putExtra("ANCHOR_MEMBER_ID", "10002"));
        waitFor("the call button", () -> page.findViewById(R.id.ivSendLive).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ivSendLive).performClick();
        return open(nextStarted(page));
    }

    private static LiveModule.Live live() {
        return server.store.lives.get(String.valueOf(AVChatManager.getInstance().getCurrentChatId()));
    }

    @Test
    public void placeCall() {
        P2PAVChatActivity a = callAnchor();
        View call = a.findViewById(R.id.avchat_call_layout);
        waitFor("the peer's name", () -> text(a, R.id.tvMemberName).equals("甜甜"));
        waitFor("the call recorded", () -> live() != null);
        FarSide.peerAccept();
        View video = a.findViewById(R.id.avchat_surface_layout);
        waitFor("the video", () -> video.getVisibility() == View.VISIBLE);
        advance(1000);
        System.out.println("TIME " + text(a, R.id.tvLiveTime));
    }
}
