package cn.quatetor.client_android;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.quatetor.client_android.activity.MemberDetailActivity_;

import static org.junit.Assert.assertEquals;

public class AnchorPageJobsTest extends AppTestBase {

    private static MemberDetailActivity_ openAnchor(String anchorId) {
        MemberDetailActivity_ a = launch(MemberDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity_.class)
                .putExtra("ANCHOR_MEMBER_ID", anchorId));
        waitFor("the anchor's profile", () -> !text(a, R.id.tvMemberName).isEmpty());
        return a;
    }

    @Test
    public void profile() {
        loginAs("10001");
        MemberDetailActivity_ a = openAnchor("10002");
        assertEquals("甜甜", text(a, R.id.tvMemberName));
        assertEquals("2人关注了TA", text(a, R.id.tvFollowCount));
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.llBannerDot)).getChildCount());
    }
}
