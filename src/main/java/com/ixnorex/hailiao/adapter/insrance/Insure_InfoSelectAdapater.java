/*
 * Adapter for ApplicantInfo items that reuses the import-contact row layout through the project's
 * CommonAdapter. It is built from a context and a layout id only, with no initial data list.
 */
package com.ixnorex.hailiao.adapter.insrance;

import android.content.Context;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;

public class Insure_InfoSelectAdapater extends CommonAdapter<ApplicantInfo> {

    public Insure_InfoSelectAdapater(Context context) {
        super(context, R.layout.listviewitem_import_contact);
    }

    @Override
    public void convert(ViewHolder helper, ApplicantInfo item, int position) {

    }
}
