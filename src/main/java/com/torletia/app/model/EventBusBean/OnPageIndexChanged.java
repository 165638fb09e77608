/*
 * Carries an int page index, stored in dex, together with a string id; both are set in the
 * constructor and can be replaced through setters, and the index is not range-checked.
 */
package com.torletia.app.model.EventBusBean;

public class OnPageIndexChanged {
    int dex;
    String id;

    public int getDex() {
        return dex;
    }

    public void setDex(int dex) {
        this.dex = dex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OnPageIndexChanged(int index, String id){
        dex = index;
        this.id=id;
    }
}
