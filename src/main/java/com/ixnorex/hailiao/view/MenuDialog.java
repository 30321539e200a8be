/*
 * Builds a menu dialog of two to five stacked buttons from the caller's labels, and picks one of
 * four layouts by the highest label that is not null. The constructors store the context and call
 * init, which inflates the layout, finds the buttons and sets their text. show then installs that
 * view, sizes the window and sets its animation. Callers attach click handlers to the public
 * button fields.
 */
package com.ixnorex.hailiao.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.ScreenUtil;

public class MenuDialog extends AlertDialog {
	
	private Context context;
	private View mView;
	/**
	 * Every layout has this button; it is hidden with GONE when its label is null.
	 */
	public Button button01;
	public Button button02;
	/**
	 * Buttons three to five are looked up only when the chosen layout has them and stay null
	 * otherwise, so check them before adding listeners.
	 */
	public Button button03;
	public Button button04; 
	public Button button05; 
	
	//五个
	public MenuDialog(Context context, String text01, String text02, String text03, String text04, String text05) {
		super(context);
		this.context = context;
		init(text01, text02, text03, text04, text05);
	}

	public MenuDialog(Context context, String text01, String text02, String text03, String text04) {
		super(context);
		this.context = context;
		// A null fifth label makes init choose the four-button layout.
		init(text01, text02, text03, text04, null);
	}

	protected MenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected MenuDialog(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams") private void init(String text01, String text02, String text03, String text04, String text05) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		//五个按钮
		if (text05 != null) {
			mView = inflater.inflate(R.layout.dialog_menu_fivechosen, null);

			button05 = (Button) mView.findViewById(R.id.menu_button5);
			button05.setText(text05);
			button04 = (Button) mView.findViewById(R.id.menu_button4);
			button04.setText(text04);
			button03 = (Button) mView.findViewById(R.id.menu_button3);
			button03.setText(text03);
		} else if (text04 != null) {
			//四个按钮
			mView = inflater.inflate(R.layout.dialog_menu_fourchosen, null);

			button04 = (Button) mView.findViewById(R.id.menu_button4);
			button04.setText(text04);
			button03 = (Button) mView.findViewById(R.id.menu_button3);
			button03.setText(text03);
		} else if (text03 != null) {
			//三个按钮
			mView = inflater.inflate(R.layout.dialog_menu_threechosen, null);

			button03 = (Button) mView.findViewById(R.id.menu_button3);
			button03.setText(text03);
		} else {
			//两个按钮
			mView = inflater.inflate(R.layout.dialog_menu_twochosen, null);
		}

		button01 = (Button) mView.findViewById(R.id.menu_button1);
		button02 = (Button) mView.findViewById(R.id.menu_button2);

		button01.setText(text01);
		button02.setText(text02);

		
		if(text01 == null){

			button01.setVisibility(View.GONE);
		}
		if(text02 == null){
			button02.setVisibility(View.GONE);

		}
	}
	
	@Override
    public void show() {
        super.show();
        // The content view is set after super.show, once the dialog has been created, so it
        // replaces the alert's default content.
        setContentView(mView);
        if (context != null && getWindow() != null) {
        	//设置对话框大小
            getWindow().setLayout(ScreenUtil.dip2px(context, 300f), ViewGroup.LayoutParams.WRAP_CONTENT);
            //添加动画
            getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        }
    }
}
