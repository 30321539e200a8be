/*
 * Read-only result of a default price trial: priceArgs carries the current factor values and
 * restrictGenes the choices offered for each factor, and both identify factors by a string key.
 */
package com.ixnorex.hailiao.dto.insure;

import java.util.List;

/**
 * 默认试算 (Gson): 试算参数和可选的试算因子 (insurantDate, insurantDateLimit, insurantJob...).
 */
public class DefaultTrial {
    private PriceArgs priceArgs;
    private List<RestrictGenesBean> restrictGenes;

    public PriceArgs getPriceArgs() {
        return priceArgs;
    }

    public List<RestrictGenesBean> getRestrictGenes() {
        return restrictGenes;
    }

    /**
     * 一个可选的试算因子: key、名称、默认值和可选的取值.
     */
    public static class RestrictGenesBean {
        private String key;
        private String name;
        private String defaultValue;
        /**
         * Null rather than empty when the JSON omits it, so check before iterating.
         */
        private List<Values> values;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public List<Values> getValues() {
            return values;
        }
    }
}
