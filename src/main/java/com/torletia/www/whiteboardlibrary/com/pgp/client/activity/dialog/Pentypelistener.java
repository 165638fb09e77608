/*
 * Callback through which a chosen pen type is delivered as an Integer.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

public interface Pentypelistener {
    public void pickPenType(Integer type);
}
