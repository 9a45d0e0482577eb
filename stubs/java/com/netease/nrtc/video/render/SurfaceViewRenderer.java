// Stand-in for the NetEase IM/AV-chat SDK: a SurfaceView a video stream is rendered to.
package com.netease.nrtc.video.render;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements IVideoRender {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }
}
