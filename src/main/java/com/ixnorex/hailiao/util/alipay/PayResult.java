/*
 * Parses a semicolon-separated result string into four fields; any key that is missing stays null,
 * and a null or empty input leaves all four null.
 */
package com.ixnorex.hailiao.util.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 "resultStatus={9000};memo={...};result={...}" 形式的结果串。
 * The app appends ";price={amount}" to the SDK's answer, read back by getPrice().
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String price;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            // "resultStatus" is tested before "result" because it also starts with "result"; a
            // value that itself contains ";" is cut at that point by the split.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            } else if (resultParam.startsWith("price")) {
                price = gatValue(resultParam, "price");
            }
        }
    }

    @Override
    public String toString() {
        // price is left out of this text.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Value between "key={" and the closing "}".
     */
    private String gatValue(String content, String key) {
        // Takes the text up to the last "}" in the segment, so "memo={ok}" gives "ok"; with no
        // closing brace after the prefix the value is "".
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getPrice() {
        return price;
    }
}
