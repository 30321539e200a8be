/*
 * Lists each InsureType by its getText value in the list-dialog row. DropDownAdapater fills the
 * same layout and text view with plain strings, so both dialogs render alike.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.InsureType;

import java.util.List;

public class Insure_ListDialogAdapater extends BaseQuickAdapter<InsureType> {

    public Insure_ListDialogAdapater(List<InsureType> data) {
        super(R.layout.listviewitem_listdialog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InsureType item) {
        helper.setText(R.id.listdialog_item,item.getText());
    }
}
