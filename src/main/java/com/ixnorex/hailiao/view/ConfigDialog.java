/*
 * Builds a confirm dialog from a layout holding a content text and two buttons whose labels the
 * caller passes in. The buttons and text view are public so callers can attach their own handlers
 * before or after showing.
 */
package com.ixnorex.hailiao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

public class ConfigDialog extends AlertDialog {

	private Context context;
	private View mView;
	public Button button_no;
	public Button button_yes;
	public TextView mTextView;

	protected ConfigDialog(Context context) {
		super(context);
	}

	public ConfigDialog(Context context, String content, String no, String yes) {
		super(context);
		this.context = context;
		init(content, no, yes);
	}

	private void init(String content, String no, String yes) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent and is attached only when show runs.
		mView = inflater.inflate(R.layout.dialog_config, null);
		mTextView = (TextView) mView.findViewById(R.id.config_content);
		button_yes = (Button) mView.findViewById(R.id.config_yes);
		button_no = (Button) mView.findViewById(R.id.config_no);

		button_no.setText(no);
		button_yes.setText(yes);
		mTextView.setText(content);
	}

	@Override
	public void show() {
		super.show();
		// The content view is set after super.show(), once the dialog's own window content has
		// been created during show.
		setContentView(mView);
	}
}
