/*
 * Binds each Moudle to a row of the home-screen module editor: a name and an icon looked up by the
 * module's type, and a checkbox showing its checked state.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;

public class EditMoudleAdapter extends CommonAdapter<Moudle> {
	public EditMoudleAdapter(Context context) {
		super(context, R.layout.item_home_editmodule);
	}

	@Override
	public void convert(ViewHolder holder, Moudle moudle, int position) {
		// getType() must be a valid index into both MOUDLE_NAMES and EDIT_ICON, or the lookup
		// throws.
		holder.setText(R.id.tv_home_edititem_moudlename, Moudle.MOUDLE_NAMES[moudle.getType()]);
		holder.setImageResource(R.id.iv_home_edititem_icon, Moudle.EDIT_ICON[moudle.getType()]);
		holder.setChecked(R.id.cb_choose_home_moudle, moudle.ischecked());
	}
}
