package com.torletia.app.model;

/**
 * Reply of standardapi/userWechatQq/v1/userValidate (cloud 3). Unlike LoginResponse the code is a
 * string ("0" is success). The whole object is also sent to the PC as SignlarLoginData.UserInfo.
 */
public class ResponseData {
    private String code;
    private String message;
    private String access_token;
    private UserBean user;

    public String getCode() {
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
        private String userType;
        private String schoolRole;
        private String schoolRoleValue;
        private String email;
        private String logo;
        private String ucName;
        private String userName;
        private String userNo;

        public String getId() {
            return id;
        }

        /**
         * "u0" teacher, "u1" student.
         */
        public String getUserType() {
            return userType;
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

        public String getUserNo() {
            return userNo;
        }
    }
}
