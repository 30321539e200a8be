/*
 * Read-only check result; success reads false when the JSON omits it, and message carries the
 * text.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * F码校验结果 (Gson).
 */
public class FCode extends Entity {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
