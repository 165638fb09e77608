/*
 * Carries a flag saying whether an activity should be shown, plus either a request code or a
 * ConnectedPc; each constructor sets the flag and at most one of the other two, and setters can
 * fill in the rest later.
 */
package com.torletia.app.model;

public class ShowDeviceListEvent {
    private boolean needShowActivity;
    /**
     * Stays -1 when the constructor that takes a pc or the flag-only constructor is used, while pc
     * stays null unless it is passed in or set later.
     */
    private int requestCode=-1;
    private ConnectedPc pc;

    public ConnectedPc getPc() {
        return pc;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isNeedShowActivity() {
        return needShowActivity;
    }

    public void setNeedShowActivity(boolean needShowActivity) {
        this.needShowActivity = needShowActivity;
    }

    public void setPc(ConnectedPc pc) {
        this.pc = pc;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public ShowDeviceListEvent(boolean needShowActivity, int requestCode) {
        this.needShowActivity = needShowActivity;
        this.requestCode = requestCode;
    }

    public ShowDeviceListEvent(boolean needShowActivity, ConnectedPc pc) {
        this.needShowActivity = needShowActivity;
        this.pc = pc;
    }

    public ShowDeviceListEvent(boolean needShowActivity) {
        this.needShowActivity = needShowActivity;
    }

}
