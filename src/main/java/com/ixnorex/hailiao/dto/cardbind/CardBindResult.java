/*
 * Outcomes of binding a card, plus a lookup from a name back to a constant.
 */
package com.ixnorex.hailiao.dto.cardbind;

public enum CardBindResult {
    SUCCESS, FAILED, NOTACTIVE, NOTHAILIAO, ENTERPRISESYSTEMEXPIRE, ENTERPRISEDEVICEEXPIRE, ENTERPRISEDEVICEERROR, TOKEN_INVALID;


    /**
     * Exact, case-sensitive name match; unknown or null input returns null rather than throwing as
     * valueOf does.
     */
    public static CardBindResult get(String name) {
        for (CardBindResult aResult : values()) {
            if (aResult.toString().equals(name)) {
                return aResult;
            }
        }

        return null;
    }
}
