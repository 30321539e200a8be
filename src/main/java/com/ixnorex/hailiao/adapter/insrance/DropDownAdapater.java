/*
 * Binds each string straight into the text view of the list-dialog row, using the list given to
 * the constructor as the data.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;

import java.util.List;

public class DropDownAdapater extends BaseQuickAdapter<String> {

    public DropDownAdapater(List<String> stringList) {
        super(R.layout.listviewitem_listdialog,stringList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.listdialog_item,item);
    }
}
