/*
 * Stand-in for com.chad.library.adapter.base.entity.MultiItemEntity (library BaseRecyclerViewAdapterHelper 1.9,
 * not served): an item that names the view type it is shown with.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}.
 */
public interface MultiItemEntity {

    /**
     * The view type registered with addItemType for this item's layout.
     */
    int getItemType();
}
