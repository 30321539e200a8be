package com.ixnorex.hailiao.view.linkage;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description 滚轮适配.
 */
public interface WheelViewAdapter {

    /**
     * 获得条目数量.
     */
    public int getItemsCount();

    /**
     * 根据位置获得视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得空视图.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据集观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据集观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
