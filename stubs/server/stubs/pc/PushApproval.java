// Stand-in for the classroom PC program's screen-push approval (a plain stand-in of the classroom PC program): the teacher's "accept / refuse" answer to a phone's push or camera-show request, and the start of the PC's video receiver.
package stubs.pc;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hub calls the phone makes to push its screen or camera to the PC, and what the PC answers (every argument a JSON
 * string, as the app parses them):
 * <ul>
 * <li>SendToOne(serviceId, RequestTeacherPlay | RequestStudentPlay | RequestTeacherVideoCapture, "name-..."): the PC
 * asks its user; pushed to the phones: [serviceId,"ScreenToolStateChanged","Confirming"], then the answer
 * [serviceId, request, "RequestApproved" | "RequestRejected"], then [serviceId,"ScreenToolStateChanged",
 * "Connected" | "Stanby"];</li>
 * <li>StartScreenToolForMobileFast("starET.AndroidApp"): the PC opens its video receiver (the video socket, which
 * counts the H.264 frames) and pushes [serviceId,"ShowRemoterOnlyStarted",'{"id":serviceId,"port":"p"}'].</li>
 * </ul>
 * The answer is "accept" unless {@link #setApprove} says otherwise.
 */
public class PushApproval {
    private final PcServer pc;
    private volatile boolean approve = true;
    private volatile int announcedPort;
    private final AtomicInteger requests = new AtomicInteger(), starts = new AtomicInteger();

    PushApproval(PcServer pc) {
        this.pc = pc;
        this.announcedPort = pc.videoPort;
    }

    void onInvoke(PcServer.Invocation inv) {
        if ("SendToOne".equalsIgnoreCase(inv.method) && pc.serviceId.equals(inv.arg(0)) && isPushRequest(inv.arg(1))) {
            requests.incrementAndGet();
            boolean ok = approve;
            PcServer.log("push: " + inv.arg(1) + " from " + inv.arg(2) + (ok ? " accepted" : " refused"));
            pc.pushServiceEvent("ScreenToolStateChanged", "Confirming");
            pc.pushServiceEvent(inv.arg(1), ok ? "RequestApproved" : "RequestRejected");
            pc.pushServiceEvent("ScreenToolStateChanged", ok ? "Connected" : "Stanby");
        } else if ("StartScreenToolForMobileFast".equalsIgnoreCase(inv.method)) {
            starts.incrementAndGet();
            JsonObject o = new JsonObject();
            o.addProperty("id", pc.serviceId);
            o.addProperty("port", String.valueOf(announcedPort));
            pc.pushServiceEvent("ShowRemoterOnlyStarted", o.toString());
        }
    }

    private static boolean isPushRequest(String cmd) {
        return "RequestTeacherPlay".equals(cmd) || "RequestStudentPlay".equals(cmd)
                || "RequestTeacherVideoCapture".equals(cmd);
    }

    /** true: the PC's user accepts the next requests; false: refuses them. */
    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    /** The port ShowRemoterOnlyStarted names (default: the video socket's). */
    public void setAnnouncedPort(int port) {
        this.announcedPort = port;
    }

    /** Push / camera-show requests answered so far. */
    public int getRequests() {
        return requests.get();
    }

    /** StartScreenToolForMobileFast calls (video receiver starts) so far. */
    public int getStarts() {
        return starts.get();
    }
}
