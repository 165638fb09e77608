package com.torletia.app.model;

/**
 * The props part of a RegisterRequest: real name, province/city/county district codes, role and
 * school id.
 */
public class RegisterRequestUserinfo {
    private String name;
    private String province;
    private String city;
    private String county;
    private String role;
    private String schoolId;

    public RegisterRequestUserinfo(String name, String province, String city, String county, String role, String schoolId) {
        this.name = name;
        this.province = province;
        this.city = city;
        this.county = county;
        this.role = role;
        this.schoolId = schoolId;
    }
}
