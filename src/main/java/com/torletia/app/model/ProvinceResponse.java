/*
 * Wraps a list of ProvinceBean entries in the field list, with a plain getter and setter.
 */
package com.torletia.app.model;

import java.util.ArrayList;

public class ProvinceResponse {
    public ArrayList<ProvinceBean> list;

    public ArrayList<ProvinceBean> getList() {
        return list;
    }

    public void setList(ArrayList<ProvinceBean> list) {
        this.list = list;
    }
}
