package com.torletia.app.model;

/**
 * JSON body of userWechatQq/v1/userRegister. The password is already md5-hashed by the caller.
 */
public class RegisterRequest {
    private String username;
    private String email;
    private String telephone;
    private String cardid;
    private RegisterRequestUserinfo props;
    private String password;

    public RegisterRequest(String username, String email, String telephone, String cardid, RegisterRequestUserinfo props, String password) {
        this.username = username;
        this.email = email;
        this.telephone = telephone;
        this.cardid = cardid;
        this.props = props;
        this.password = password;
    }
}
