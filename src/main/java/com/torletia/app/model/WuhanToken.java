package com.torletia.app.model;

/**
 * Reply of oauth/token (client credentials, cloud 4).
 */
public class WuhanToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
