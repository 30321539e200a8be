/*
 * Read-only list of the destinations a product allows, each with a Chinese and an English name.
 */
package com.ixnorex.hailiao.dto.insure;

import java.util.List;

/**
 * 产品可选的目的地 (Gson).
 */
public class ProductDestination {
    private List<DestinationsBean> destinations;

    public List<DestinationsBean> getDestinations() {
        return destinations;
    }

    /**
     * 一个目的地.
     */
    public static class DestinationsBean {
        /**
         * JSON keys are the field names cName and eName.
         */
        private String cName;
        private String eName;

        public String getCName() {
            return cName;
        }

        public String getEName() {
            return eName;
        }
    }
}
