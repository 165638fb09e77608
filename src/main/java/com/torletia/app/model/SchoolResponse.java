package com.torletia.app.model;

import java.util.List;

/**
 * Reply of userWechatQq/v1/querySchoolList: code (0 is success, from BaseResponse) and the schools.
 * A chosen ListBean is posted on EventBus.
 */
public class SchoolResponse extends BaseResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String schoolName;

        public String getId() {
            return id;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
