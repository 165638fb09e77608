package com.pelleren.utrl;

import android.os.Message;

/**
 * Receives status codes (Message.what) from the connection, cast and decode threads.
 */
public interface ReHandleMessage {
    void HandlerMessage(Message msg);
}
