package cn.quatetor.client_android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.quatetor.client_android.fragment.ItemVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SmallVideoJobsTest extends AppTestBase {

    private static RecyclerView grid(MainActivity main, String type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemVideoFragment && type.equals(f.getArguments().getString("small_video_type"))) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    @Test
    public void tabListsAndOpensPlayer() {
        loginAs("10001");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.navigation_small_video);
        waitFor("the list", () -> grid(main, "1") != null && grid(main, "1").getAdapter().getItemCount() > 0);
        RecyclerView g = grid(main, "1");
        System.out.println("count " + g.getAdapter().getItemCount() + " children " + g.getChildCount());
        for (int i = 0; i < g.getChildCount(); i++) {
            System.out.println(((TextView) g.getChildAt(i).findViewById(R.id.tvVideoPlayCount)).getText());
        }
        g.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println(play);
    }
}
