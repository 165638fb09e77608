/*
 * Declares no fields, so only its type carries meaning and every instance is interchangeable.
 */
package com.torletia.app.model.EventBusBean;

public class PcDisconnectEvent {
}
