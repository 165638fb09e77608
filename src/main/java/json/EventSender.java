package json;

/**
 * analytics.event.sender.EventSender under the name MyMainActivity imports.
 */
public class EventSender extends analytics.event.sender.EventSender {
}
