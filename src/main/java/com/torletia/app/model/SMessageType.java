/*
 * Four constants whose declaration order fixes their ordinals, 0 through 3.
 */
package com.torletia.app.model;

public enum SMessageType {
    RequestInit,
    RequestRejected,
    RequestApproved,
    ShowRemoterOnlyStarted
}
