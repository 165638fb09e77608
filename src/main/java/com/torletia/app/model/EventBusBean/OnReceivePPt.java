/*
 * Posted when a PPT app opened over Socket.IO; carries its contect id.
 */
package com.torletia.app.model.EventBusBean;

public class OnReceivePPt {
    String cid;

    public OnReceivePPt(String cid) {
        this.cid = cid;
    }
}
