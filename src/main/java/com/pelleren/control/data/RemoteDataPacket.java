/*
 * A type tag with a string-keyed map payload; toString prints both, using the map's own toString
 * for the contents.
 */
package com.pelleren.control.data;

import java.util.HashMap;

public class RemoteDataPacket {
    private String DType;
    /**
     * Setter and getter pass the map reference straight through, so changes made through either
     * side show in the packet.
     */
    private HashMap<String, Object> Data;

    public String getDType() {
        return DType;
    }

    public void setDType(String DType) {
        this.DType = DType;
    }

    public HashMap<String, Object> getData() {
        return Data;
    }

    public void setData(HashMap<String, Object> data) {
        this.Data = data;
    }

    @Override
    public String toString() {
        return "RemoteDataPacket{" +
                "DType='" + DType + '\'' +
                ", Data=" + Data +
                '}';
    }
}
