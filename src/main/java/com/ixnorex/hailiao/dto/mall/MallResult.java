/*
 * Gson fills the three fields from JSON keys of the same names, so renaming a field breaks
 * parsing. Callers branch on the code through the two checks below.
 */
package com.ixnorex.hailiao.dto.mall;

/**
 * Envelope of the backend answers read with Gson (ApiService, mall/order/location calls):
 * {"result_code": "...", "result_msg": "...", "result": T}.
 * result_code "000" is success; "401" means the token is no longer valid (the user must log in again).
 */
public class MallResult<T> {

    private static final String CODE_SUCCESS = "000";
    private static final String CODE_TOKEN_INVALID = "401";

    private String result_code;
    private String result_msg;
    private T result;

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public T getResult() {
        return result;
    }

    /**
     * Calling equals on the constant means a missing result_code, which Gson leaves null, does not
     * throw. Such an answer is neither a success nor token-invalid.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS.equals(result_code);
    }

    public boolean isTokenInvalid() {
        return CODE_TOKEN_INVALID.equals(result_code);
    }
}
