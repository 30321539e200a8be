/*
 * Gson target with read-only getters. Field names match the JSON keys, so they must not be
 * renamed.
 */
package com.ixnorex.hailiao.bean;

import java.util.List;

/**
 * Answer of ApiService.queryUserInfo (user-service/queryUserInfoList), read with Gson:
 * result_code "000" is success; result holds one entry per queried account.
 */
public class QueryUserInfoModel {
    private String result_code;
    private String result_msg;
    /**
     * Null when the JSON carries no result array, so it must be checked before iterating.
     */
    private List<ResultBean> result;

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 用户信息: 账号和头像地址.
     */
    public static class ResultBean {
        private String account;
        /**
         * Null when the JSON omits it.
         */
        private String avatar;

        public String getAccount() {
            return account;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
