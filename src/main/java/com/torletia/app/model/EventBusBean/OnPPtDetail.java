/*
 * Bundles one PptPageDetail with a string id; despite the field name controlDatas, it holds a
 * single detail object, not a list.
 */
package com.torletia.app.model.EventBusBean;

import com.torletia.app.model.PptPageDetail;

public class OnPPtDetail {
    PptPageDetail controlDatas;
    String id;

    public PptPageDetail getControlDatas() {
        return controlDatas;
    }

    public void setControlDatas(PptPageDetail controlDatas) {
        this.controlDatas = controlDatas;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Both values are stored as given, with no null checks.
     */
    public OnPPtDetail(PptPageDetail data, String id){
        controlDatas = data;
        this.id=id;
    }
}
