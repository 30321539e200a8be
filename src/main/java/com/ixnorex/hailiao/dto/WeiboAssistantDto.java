/*
 * Data holder extending Entity with a time, a service account, a service name and an auth flag
 * that is kept as text.
 */
package com.ixnorex.hailiao.dto;

public class WeiboAssistantDto extends Entity {
    private String time;
    private String service_account;
    private String auth;
    private String service_name;

    /**
     * Only the exact text "true" gives true; "True", "1" or null give false, and getAuth still
     * returns the raw text.
     */
    public boolean isAuth() {
        return "true".equals(auth);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getService_account() {
        return service_account;
    }

    public void setService_account(String service_account) {
        this.service_account = service_account;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
