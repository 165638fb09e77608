package com.torletia.app.model;

/**
 * Connection state of a link, listed from connected to disconnected.
 */
public enum ConnectStatus {
    CONTENTED,  //已连接
    CONTENTING, //连接中
    DISCONTENT; //断开连接
}
