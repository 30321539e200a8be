/*
 * Plain Gson target: fields are filled by name from the JSON, and only getters are exposed.
 */
package com.ixnorex.hailiao.bean;

import java.util.List;

/**
 * Answer of ApiService.getAddressByLatlong (geocoding "json" endpoint), read with Gson:
 * status and the addresses found for the coordinates.
 */
public class GoogleAddressModel {
    private String status;
    /**
     * Null when the JSON has no results key.
     */
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * 一个地址结果.
     */
    public static class ResultsBean {
        /**
         * Named after the JSON key, so renaming it breaks parsing.
         */
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
