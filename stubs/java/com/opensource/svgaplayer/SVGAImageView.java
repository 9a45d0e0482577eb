// Stand-in for SVGAPlayer: an ImageView that "plays" its SVGADrawable for a few seconds and then clears it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private static final long PLAY_MS = 3000;

    private final Runnable stop = () -> setImageDrawable(null);

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        removeCallbacks(stop);
        postDelayed(stop, PLAY_MS);
    }
}
