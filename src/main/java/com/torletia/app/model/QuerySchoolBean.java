package com.torletia.app.model;

/**
 * JSON body of userWechatQq/v1/querySchoolList: district codes and the school type.
 */
public class QuerySchoolBean {
    private String province;
    private String city;
    private String county;
    private String type;

    public QuerySchoolBean(String province, String city, String county, String type) {
        this.province = province;
        this.city = city;
        this.county = county;
        this.type = type;
    }
}
