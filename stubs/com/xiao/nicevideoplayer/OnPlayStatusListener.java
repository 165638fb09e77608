// Stand-in for the status listener of the (forked) NiceVideoPlayer's TxVideoPlayerController
// (not served): told every playback state change, state = one of NiceVideoPlayer.STATE_*.
package com.xiao.nicevideoplayer;

public interface OnPlayStatusListener {
    void onPlayStateChanged(int state);
}
