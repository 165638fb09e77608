package com.torletia.app.ui.newui.mediarecorder;

/**
 * The record button of CaptureLayout: recording starts when it is pressed and ends when it is
 * released or the set duration is reached. A press shorter than the minimum ends in onRecordShort
 * instead of onRecordEnd. progress runs from 0 to 1 of the duration.
 */
public interface CaptureListener {
    void onRecordEnd(long time);

    void onRecordShort(long time);

    void onProgress(float progress);

    void onStartRecord();
}
