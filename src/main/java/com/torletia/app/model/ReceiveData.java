package com.torletia.app.model;

import java.util.List;

/**
 * One raw SignalR hub frame {"H":hub,"M":method,"A":[args]}. Every element of A must be a JSON
 * string.
 */
public class ReceiveData {
    private String M;
    private List<String> A;

    public String getM() {
        return M;
    }

    public List<String> getA() {
        return A;
    }
}
