/*
 * Records one peer link: its state string, operate flag, peer IPv4 address and the port on which
 * video arrives, with plain accessors.
 */
package com.pelleren.control.data;

public class Station {
    /**
     * Free text, not a State_Enum value.
     */
    private String State;   //端口状态
    private boolean CanOperate;
    private String IPv4;    //对端端口IP地址
    /**
     * An int with no range check; zero until set.
     */
    private int VideoInputPort; //收到视频数据的端口

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public boolean isCanOperate() {
        return CanOperate;
    }

    public void setCanOperate(boolean canOperate) {
        CanOperate = canOperate;
    }

    public String getIPv4() {
        return IPv4;
    }

    public void setIPv4(String IPv4) {
        this.IPv4 = IPv4;
    }

    public int getVideoInputPort() {
        return VideoInputPort;
    }

    public void setVideoInputPort(int videoInputPort) {
        VideoInputPort = videoInputPort;
    }
}
