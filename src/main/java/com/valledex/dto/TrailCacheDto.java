/*
 * Serializable holder of three ints for the trail cache: packages held, catalog packages held and
 * the current send frequency. Each defaults to 0 and has plain accessors.
 */
package com.valledex.dto;

import java.io.Serializable;

public class TrailCacheDto  implements Serializable{
    /**
     * 手持机当前存在行迹包数量
     */
    private int trailAccounts;
    /**
     * 目录包数量
     */
    private int trailCatalogAccounts;
    /**
     * 当前行迹包发包频率
     */
    private int trailFreq;

    public int getTrailAccounts() {
        // Here trailAccounts is an int, whereas TrailCatalogDto keeps a field of the same name as
        // a String.
        return trailAccounts;
    }

    public void setTrailAccounts(int trailAccounts) {
        this.trailAccounts = trailAccounts;
    }

    public int getTrailCatalogAccounts() {
        return trailCatalogAccounts;
    }

    public void setTrailCatalogAccounts(int trailCatalogAccounts) {
        this.trailCatalogAccounts = trailCatalogAccounts;
    }

    public int getTrailFreq() {
        return trailFreq;
    }

    public void setTrailFreq(int trailFreq) {
        this.trailFreq = trailFreq;
    }
}
