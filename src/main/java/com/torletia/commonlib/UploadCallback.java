/*
 * Receives upload events: a start with the item total, progress per item, then success or failure.
 */
package com.torletia.commonlib;

import androidx.annotation.IntRange;

public interface UploadCallback {

    void uploadStart(@IntRange(from = 1) int total);

    void uploadProgress(@IntRange(from = 1) int index);

    void uploadSuccess();

    void uploadFailure(Exception e);




}
