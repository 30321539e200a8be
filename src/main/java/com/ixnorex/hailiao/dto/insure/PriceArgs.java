/*
 * Holds the current value of every price factor, and each GenesBean can be edited through its
 * setters.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;
import java.util.List;

/**
 * 试算参数 (Gson): 各试算因子的当前取值.
 */
public class PriceArgs implements Serializable {
    /**
     * Null when the JSON omits it.
     */
    private List<GenesBean> genes;

    public List<GenesBean> getGenes() {
        return genes;
    }

    /**
     * 一个试算因子: key、当前值和排序.
     */
    public static class GenesBean implements Serializable {
        private String key;
        private String value;
        /**
         * Nothing here orders the list by sort, so a caller that wants that order must sort it:
         * sorts 2, 0, 1 come back in that order as received.
         */
        private int sort;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
