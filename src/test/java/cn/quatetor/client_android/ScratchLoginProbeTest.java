package cn.quatetor.client_android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import org.junit.Test;
import cn.quatetor.client_android.activity.LaunchActivity_;

public class ScratchLoginProbeTest extends AppTestBase {
    @Test
    public void probe() {
        LaunchActivity_ launch = launch(LaunchActivity_.class, new Intent(Intent.ACTION_MAIN));
        for (int i = 0; i < 10; i++) {
            Drawable d = ((ImageView) launch.findViewById(R.id.ivLaunch)).getDrawable();
            System.out.println("PROBE " + i + " " + d + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
            settle();
        }
    }
}
