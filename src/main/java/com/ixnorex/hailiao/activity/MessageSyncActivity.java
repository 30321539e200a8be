/*
 * Lets the user choose how often unread messages are synced automatically, stored through MainApp
 * as seconds: 300, 600, 900, 1800 or 0. datasInit checks the box that matches the stored value.
 * Each row layout checks its own box and clears the other four. The save button writes the value
 * of the checked box and closes the screen.
 */
package com.ixnorex.hailiao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;

public class MessageSyncActivity extends BaseActivity{
	private RelativeLayout layoutButton5min, layoutButton10min, layoutButton15min, layoutButton30min, layoutButton0min;
	private CheckBox checkBox5min, checkBox10min, checkBox15min, checkBox30min, checkBox0min;
	private Button buttonSave;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_sync;
	}


	@Override
	protected void viewsInit() {
	 layoutButton5min = (RelativeLayout) findViewById(R.id.messagesync_layout_5min);
	 layoutButton10min = (RelativeLayout) findViewById(R.id.messagesync_layout_10min);
	 layoutButton15min = (RelativeLayout) findViewById(R.id.messagesync_layout_15min);
	 layoutButton30min = (RelativeLayout) findViewById(R.id.messagesync_layout_30min);
	 layoutButton0min = (RelativeLayout) findViewById(R.id.messagesync_layout_0min);
	
	 checkBox5min = (CheckBox) findViewById(R.id.messagesync_checkbox_5min);
	 checkBox10min = (CheckBox) findViewById(R.id.messagesync_checkbox_10min);
	 checkBox15min = (CheckBox) findViewById(R.id.messagesync_checkbox_15min);
	 checkBox30min = (CheckBox) findViewById(R.id.messagesync_checkbox_30min);
	 checkBox0min = (CheckBox) findViewById(R.id.messagesync_checkbox_0min);
	 buttonSave = (Button) findViewById(R.id.messagesync_button_save);
		
	}

	@Override
	protected void datasInit() {
		// A stored value other than the five listed leaves every box unchecked, so save will
		// prompt until a row is tapped.
		if(MainApp.getInstance().getGetUnreadMsgFreq()==300){
			checkBox5min.setChecked(true);
		}else if(MainApp.getInstance().getGetUnreadMsgFreq()==600){
			checkBox10min.setChecked(true);
		}else if(MainApp.getInstance().getGetUnreadMsgFreq()==900){
			checkBox15min.setChecked(true);
		}else if(MainApp.getInstance().getGetUnreadMsgFreq()==1800){
			checkBox30min.setChecked(true);
		}else if(MainApp.getInstance().getGetUnreadMsgFreq()==0){
			checkBox0min.setChecked(true);
		}
		
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Boxes are tested in this order, so if more than one is checked the first wins.
				// For example, with the 10-minute and 30-minute boxes both checked, 600 is saved.
				if(checkBox5min.isChecked())
					MainApp.getInstance().setGetUnreadMsgFreq(300);
				else if(checkBox10min.isChecked())
					MainApp.getInstance().setGetUnreadMsgFreq(600);
				else if(checkBox15min.isChecked())
					MainApp.getInstance().setGetUnreadMsgFreq(900);
				else if(checkBox30min.isChecked())
					MainApp.getInstance().setGetUnreadMsgFreq(1800);
				else if(checkBox0min.isChecked())
					MainApp.getInstance().setGetUnreadMsgFreq(0);
				else{
					// With nothing checked the prompt shows, and return keeps the screen open
					// without saving.
					showMsg("请选择自动同步消息规则");
					return;
				}
				showMsg("设置成功");
				finish();
			}
		});
		// Each row handler sets exactly one of the five boxes, so taps on the rows keep a single
		// choice.
		layoutButton5min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(true);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton10min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(true);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton15min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(true);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton30min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(true);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton0min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(true);
			}
		});
	}

	/**
	 * Empty: all setup happens in datasInit.
	 */
	@Override
	protected void showContent() {
		
	}

}
