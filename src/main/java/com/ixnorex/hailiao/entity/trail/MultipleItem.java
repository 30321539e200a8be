/*
 * Pairs a list row type with its FileInfo, so that the adapter library's multi-type list can pick
 * a layout from getItemType. Both values are fixed at construction, and data is returned as the
 * same object that was passed in.
 */
package com.ixnorex.hailiao.entity.trail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 轨迹导入列表的一行: 行的类型和对应的文件.
 */
public class MultipleItem implements MultiItemEntity {
    private int itemType;
    private FileInfo data;

    public MultipleItem(int itemType, FileInfo data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FileInfo getData() {
        return data;
    }
}
