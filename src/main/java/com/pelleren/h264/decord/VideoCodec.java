package com.pelleren.h264.decord;

/**
 * 屏幕录屏采集视频 参数映射
 */
public interface VideoCodec {


    String MIME_TYPE = "video/avc";   //H.264 Advanced Video
    /************ 比特率 4M */
    int VIDEO_BITRATE = 4000000;
    int VIDEO_FRAME_PER_SECOND = 15;
    /************ I 帧间隔 */
    int VIDEO_I_FRAME_INTERVAL = 5;

}
