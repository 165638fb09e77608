package com.torletia.app.model;

/**
 * Reply of validate/sso/Api/login (cloud 4): error_code "0" is success, data holds the token and
 * the user.
 */
public class WhResponseData {
    private String error_code;
    private String error_msg;
    private DataDTO data;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String access_token;
        private UserDTO user;

        public String getAccess_token() {
            return access_token;
        }

        public UserDTO getUser() {
            return user;
        }

        public static class UserDTO {
            private String uid;
            private String type;
            private String login;
            private String logo;
            private String name;

            public String getUid() {
                return uid;
            }

            /**
             * "1" teacher, "2" student.
             */
            public String getType() {
                return type;
            }

            public String getLogin() {
                return login;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }
    }
}
