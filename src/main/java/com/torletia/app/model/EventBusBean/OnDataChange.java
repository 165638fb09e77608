/*
 * Wraps a list of ControlData in one event object; the list is stored by reference, so later
 * changes made through the original list are visible to whoever reads it.
 */
package com.torletia.app.model.EventBusBean;

import com.torletia.app.model.ControlData;

import java.util.ArrayList;

public class OnDataChange {
    ArrayList<ControlData> ControlDatas;

    public OnDataChange(ArrayList<ControlData> data){
        ControlDatas = data;
    }

    public ArrayList<ControlData> getControlDatas() {
        return ControlDatas;
    }

    public void setControlDatas(ArrayList<ControlData> controlDatas) {
        ControlDatas = controlDatas;
    }
}
