/*
 * The relay's "onack" payload {"response":0,"content":{"socketid":"..."}}: response 0 means the
 * socket id is valid.
 */
package com.torletia.app.model.socketio;

public class SocketIdResponse {
    private int response;
    private ContentBean content;

    public int getResponse() {
        return response;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String socketid;

        public String getSocketid() {
            return socketid;
        }
    }
}
