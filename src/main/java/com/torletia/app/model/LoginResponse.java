package com.torletia.app.model;

/**
 * Reply of userWechatQq/v1/userValidate (code 0 is success). The whole object is also sent to the
 * PC as SignlarLoginData.UserInfo.
 */
public class LoginResponse {
    private int code;
    private String message;
    private String access_token;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;
        private String schoolRole;
        private String schoolRoleValue;
        private String email;
        private String logo;
        private String ucName;
        private String userName;

        public String getId() {
            return id;
        }

        public String getSchoolRole() {
            return schoolRole;
        }

        public String getSchoolRoleValue() {
            return schoolRoleValue;
        }

        public String getEmail() {
            return email;
        }

        public String getLogo() {
            return logo;
        }

        public String getUcName() {
            return ucName;
        }

        public String getUserName() {
            return userName;
        }
    }
}
