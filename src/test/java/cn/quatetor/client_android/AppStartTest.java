package cn.quatetor.client_android;

import android.content.Intent;

import org.junit.Test;

import cn.quatetor.client_android.activity.LaunchActivity_;
import cn.quatetor.client_android.activity.login.LoginActivity_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void loggedOutStartEndsOnLogin() {
        LaunchActivity_ launch = launch(LaunchActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitFor("the next screen", () -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = nextStarted(launch);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }
}
