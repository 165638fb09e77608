package com.pelleren.h264.decord;

/**
 * 一帧 H.264 数据（PC 发来的 NAL 单元，含起始码），由 Server.readFrame 生成。
 * length 为有效字节数；小于 0 表示无效帧（连接断开），Frame_Consumer 会跳过它。
 */
class Frame {
    byte[] mData;
    int length;

    Frame(byte[] mData, int length) {
        this.mData = mData;
        this.length = length;
    }
}
