/*
 * The type of data is fixed by the type token given at deserialization, and success reads false
 * when the field is missing.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * Envelope of the insurance service answers read with Gson:
 * {"success": true|false, "respMsg": "...", "data": T}.
 */
public class HttpResult<T> {
    private boolean success;
    private String respMsg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public T getData() {
        return data;
    }
}
