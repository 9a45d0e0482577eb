// Stand-in for the NetEase IM/AV-chat SDK: a view a video stream is drawn into (nothing is drawn in-process).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;

import com.netease.nrtc.video.render.SurfaceViewRenderer;

public class AVChatSurfaceViewRenderer extends SurfaceViewRenderer {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
