/*
 * A type tag plus a payload that is itself a DataPacket, so packets nest and a chain ends where
 * Data is null.
 */
package com.pelleren.control.data;

public class DataPacket {
    private String DType;
    private DataPacket Data;

    public void setDType(String dType) {
        this.DType = dType;
    }

    public String getDType() {
        return this.DType;
    }

    public void setData(DataPacket dataPacket) {
        this.Data = dataPacket;
    }

    public DataPacket getData() {
        return this.Data;
    }
}
