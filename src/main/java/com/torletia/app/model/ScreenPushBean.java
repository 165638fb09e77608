package com.torletia.app.model;

/**
 * ShowRemoterOnlyStarted payload {"id":serviceId,"port":"p"}: the service that accepted the push
 * and the port to send the H.264 stream to.
 */
public class ScreenPushBean {
    private String id;
    private String port;

    public String getId() {
        return id;
    }

    public String getPort() {
        return port;
    }
}
