package com.torletia.app.model;

import java.io.Serializable;

/**
 * One district from queryChildrenByDistrictCode. parentName links to the district it was picked
 * under (province, then city), so the whole chain travels in one Intent extra.
 */
public class ProvinceBean implements Serializable {
    private String districtCode;
    private String districtName;
    private ProvinceBean parentName;

    public String getDistrictCode() {
        return districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public ProvinceBean getParentName() {
        return parentName;
    }

    public void setParentName(ProvinceBean parentName) {
        this.parentName = parentName;
    }
}
