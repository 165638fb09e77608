package com.torletia.app.model;

/**
 * Common head of the cloud's JSON replies: code 0 means success, anything else is an error
 * described by message. LeaResponseConverter turns a non-zero code into a LeaFailure.
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
