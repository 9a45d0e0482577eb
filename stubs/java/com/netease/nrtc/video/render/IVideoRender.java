// Stand-in for the NetEase IM/AV-chat SDK: a target a video stream is rendered to.
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
