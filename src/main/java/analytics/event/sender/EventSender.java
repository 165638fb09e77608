package analytics.event.sender;

import com.google.gson.Gson;
import com.torletia.commonlib.log.Mylog;

/**
 * Writes events as JSON; send puts the entry into the app's log.
 */
public class EventSender {

    public String toJson(Object event) {
        return new Gson().toJson(event);
    }

    public void send(Object entry) {
        Mylog.log("event " + toJson(entry));
    }
}
