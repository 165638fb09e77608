/*
 * Carries two flags, froMain and Stop; the constructor sets both together, and setters can change
 * either one afterward.
 */
package com.torletia.app.model;

public class SearchDeviceEvent {
    boolean froMain;

    public void setFroMain(boolean froMain) {
        this.froMain = froMain;
    }

    public void setStop(boolean stop) {
        Stop = stop;
    }

    public boolean isFroMain() {

        return froMain;
    }

    public boolean isStop() {
        return Stop;
    }

    public SearchDeviceEvent(boolean froMain, boolean stop) {
        this.froMain = froMain;
        Stop = stop;
    }

    boolean Stop;

}
