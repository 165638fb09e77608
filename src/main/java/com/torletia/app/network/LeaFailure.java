/*
 * Unchecked exception that carries either a BaseResponse or a plain message.
 */
package com.torletia.app.network;

import android.text.TextUtils;

import com.torletia.app.model.BaseResponse;

public class LeaFailure extends IllegalStateException {

    private BaseResponse mResponse;


    /**
     * Message starts as an empty string rather than null, so getMessage can test it with
     * TextUtils.isEmpty and fall through to the response.
     */
    private String Message="";

    public LeaFailure(BaseResponse response) {
        super();
        this.mResponse = response;
    }

    public LeaFailure(String message){
        this.Message=message;
    }

    public BaseResponse getResponse() {
        return mResponse;
    }


    /**
     * Returns the explicit message when it is non-empty, otherwise the response's message,
     * otherwise an empty string; for example, a LeaFailure built with a null BaseResponse returns
     * "".
     */
    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(Message))
            return Message;
        String text = "";
        if (mResponse != null) {
            text = mResponse.getMessage();
        }
        return text;
    }
}
