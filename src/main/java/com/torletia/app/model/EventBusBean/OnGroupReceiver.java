/*
 * Wraps a list of GroupBeans set in the constructor; the list is kept by reference and has no
 * accessor.
 */
package com.torletia.app.model.EventBusBean;

import com.torletia.app.model.socketio.GroupBeans;

import java.util.ArrayList;

public class OnGroupReceiver {
    ArrayList<GroupBeans> groupBeans;

    public OnGroupReceiver(ArrayList<GroupBeans> groupBeans){
        this.groupBeans=groupBeans;
    }
}
