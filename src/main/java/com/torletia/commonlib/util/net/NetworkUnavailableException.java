/*
 * Unchecked exception with a fixed message, signalling that the network is unavailable.
 */
package com.torletia.commonlib.util.net;

public class NetworkUnavailableException extends IllegalStateException {

    public NetworkUnavailableException() {
        super("网络不可用");
    }


}
