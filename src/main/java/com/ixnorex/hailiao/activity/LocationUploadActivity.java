/*
 * Lets the user pick a location report interval and turn repeated location upload on or off for
 * the connected device. Both settings live in the MainApp singleton: upLoadFreq holds seconds and
 * reapeatUpload is the on flag. datasInit pairs the four labels in freqStringList with the second
 * counts in listFreq by index, then wires the list and the SlideSwitch. showContent selects the
 * row that matches the stored interval. Picking a row sends the interval through HailiaoHandler,
 * and flipping the switch sends a power mode plus a delayed start or stop command. The device
 * answers through the onBeidou callbacks, which update the global flag and the switch and may
 * close this screen.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.view.SlideSwitch;

import java.util.ArrayList;

public class LocationUploadActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout layout_locationtrack_freq;
	private ListView repFreLv;
	private TextView report_frequency;
	private ImageView ivFreq;
	/**
	 * False while the list is shown. onClick flips it, so the first tap on the header folds the
	 * list that the delayed runnable in datasInit opened.
	 */
	private boolean isFold = false; 
	SlideSwitch slideSwitchLocationUp;
	Animation rotateAnimationNormalToDown;
	Animation rotateAnimationDownToNormal;
	Animation animationListview;
	/**
	 * Labels and second counts are parallel lists: index i in one matches index i in the other,
	 * e.g. index 1 is the 5-minute label and 300 seconds.
	 */
	ArrayList<String> freqStringList = new ArrayList<String>();
	LayoutAnimationController lac;
	ArrayList<Integer> listFreq=new ArrayList<Integer>();
	
	private boolean reapeatUpLoad;
	/**
	 * Index of the selected row in both lists, or -1 while none is selected. It is set from the
	 * stored interval in showContent or by a tap on a row.
	 */
	private int clickPosition=-1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_locationupload;
	}


	@Override
	protected void viewsInit() {
		ivFreq = (ImageView) findViewById(R.id.listviewitem_freq_arrow_id);
		layout_locationtrack_freq = (RelativeLayout) findViewById(R.id.layout_locationtrack_freq);
		slideSwitchLocationUp = (SlideSwitch) findViewById(R.id.slideswitch_upload);
		
		repFreLv=(ListView) findViewById(R.id.lv_locationtrack_report_frequency);
		report_frequency = (TextView) findViewById(R.id.tv_Locationtrack_report_frequency);
		
		// The arrow turns 90 degrees about its own centre over 300 ms. setFillAfter keeps the
		// final angle once the animation ends, so the arrow stays turned while the list is open.
		rotateAnimationNormalToDown = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimationNormalToDown.setDuration(300);
		rotateAnimationNormalToDown.setFillAfter(true);
		rotateAnimationDownToNormal = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimationDownToNormal.setDuration(300);
		rotateAnimationDownToNormal.setFillAfter(true);
}

	@Override
	protected void datasInit() {
		freqStringList.add("  2分钟");
		freqStringList.add("  5分钟");
		freqStringList.add("  10分钟");
		freqStringList.add("  15分钟");
		
		listFreq.add(120);
		listFreq.add(300);
		listFreq.add(600);
		listFreq.add(900);
		
		@SuppressWarnings("unused")
		ArrayAdapter<String> freqlistViewAdapter = new ArrayAdapter<String>(getActivity(), R.layout.locationtrack_item, R.id.tv_locationtrack_frequency, freqStringList);
		repFreLv.setAdapter(new ArrayAdapter<String>(LocationUploadActivity.this, R.layout.list_item_single_choice, freqStringList));
		
		animationListview = AnimationUtils.loadAnimation(this, R.anim.anim_list_fold);
		lac = new LayoutAnimationController(animationListview);
		
		// After 250 ms the arrow turns and the list becomes visible with the fold layout
		// animation, so the screen opens with the list expanded.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ivFreq.startAnimation(rotateAnimationNormalToDown);
				repFreLv.setVisibility(View.VISIBLE);
				repFreLv.setLayoutAnimation(lac);
			}
		}, 250);

		repFreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are refused while not connected or reconnecting. Re-checking clickPosition
				// puts the check back on the previously chosen row instead of the tapped one.
				if(MainApp.getInstance().communicationState==CommunicationStates.NotConnectBle||MainApp.getInstance().communicationState==CommunicationStates.Reconncet){
					repFreLv.setItemChecked(clickPosition, true);//为了实现必须先连接设备才能更改iteml的效果
					showMsg("请先连接海聊设备");
				}else{
					if(InitialDtoMachineInfo.getInstance().isH1()){
						showMsg("H1不支持极限追踪");
					}else{
						// The interval cannot change while repeated upload is on; the user must
						// switch it off first.
						if(MainApp.getInstance().reapeatUpload){
							repFreLv.setItemChecked(clickPosition, true);
							showMsg("请先关闭极限追踪");
						}else{
							report_frequency.setText(freqStringList.get(position));
							if(position!=clickPosition){
								clickPosition=position;
								repFreLv.setItemChecked(clickPosition, true);
							}
							// Example: tapping the third row sets clickPosition to 2, stores 600
							// in upLoadFreq and sends "600" with the server card number.
							MainApp.getInstance().upLoadFreq=listFreq.get(position);
							HailiaoHandler.getInstance().setLocationUploadParams(MainApp.getInstance().getServerCardNumber(), String.valueOf(MainApp.getInstance().upLoadFreq));
						}
					}
				}
			}
		});
		
		
		reapeatUpLoad=MainApp.getInstance().reapeatUpload;
		layout_locationtrack_freq.setOnClickListener(this);

		
		slideSwitchLocationUp.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(SlideSwitch obj, int status) {
				// Unlike the list taps, only NotConnectBle blocks the switch here. Each refusal
				// shows a prompt and flips the switch back off after 200 ms through delayHandler.
				if(MainApp.getInstance().communicationState==CommunicationStates.NotConnectBle){
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							slideSwitchLocationUp.setStatus(false);
						}
					}, 200);
					showMsg("请先连接海聊设备");
				}else{
						if(InitialDtoMachineInfo.getInstance().isH1()){
							delayHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									slideSwitchLocationUp.setStatus(false);
								}
							}, 200);
							showMsg("H1不支持极限追踪");
						}else{
							// An upLoadFreq of 0 means no row has been picked yet, so upload is
							// refused.
							if(MainApp.getInstance().upLoadFreq==0){
								delayHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										slideSwitchLocationUp.setStatus(false);
										}
									}, 200);
								showMsg("请先选择频度");
							}else{
								// Status 1 means switched on: the power mode command goes out at
								// once and the start command follows 200 ms later. On switch-off
								// the power mode is also sent first, and the stop command follows
								// after 200 ms. The global reapeatUpload flag is set not here but
								// in the result callbacks.
								if(status==1){
									reapeatUpLoad=true;
									slideSwitchLocationUp.setStatus(true);
									delayHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											HailiaoHandler.getInstance().startUpLoadLocation();	
										}
									}, 200);

									HailiaoHandler.getInstance().setPowerMode("0");
								}else{
									slideSwitchLocationUp.setStatus(false);
									reapeatUpLoad=false;
									HailiaoHandler.getInstance().setPowerMode("1");
									delayHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											HailiaoHandler.getInstance().stopUpLoadLocation();
										}
									}, 200);
								}
							}
						}
					}
			}
		});
	}

	@Override
	protected void showContent() {
		// The row whose second count equals the stored interval gets checked and labelled. If none
		// matches, as with 0, clickPosition stays -1 and nothing is selected.
		slideSwitchLocationUp.setStatus(MainApp.getInstance().reapeatUpload);
		for (int i = 0; i < listFreq.size(); i++) {
			if(listFreq.get(i)==MainApp.getInstance().upLoadFreq){
				clickPosition=i;
				repFreLv.setItemChecked(clickPosition, true);
				report_frequency.setText(freqStringList.get(clickPosition));
			}
		}		
	}

	@Override
	public void onClick(View v) {
		// When isFold is true the list is hidden, so a tap shows it with the layout animation and
		// turns the arrow. Otherwise the tap hides the list and turns the arrow back.
		if (isFold) {
			findViewById(R.id.lv_locationtrack_report_frequency).setVisibility(View.VISIBLE);
			repFreLv.setLayoutAnimation(lac);
			ivFreq.startAnimation(rotateAnimationNormalToDown);
		} else {
			findViewById(R.id.lv_locationtrack_report_frequency).setVisibility(View.GONE);
			ivFreq.startAnimation(rotateAnimationDownToNormal);
		}
		isFold = !isFold;
	}
	@Override
	public void onBeidouStartUpLoadLocationResult(boolean result) {
		super.onBeidouStartUpLoadLocationResult(result);
		// On success the global flag is set and any open DeviceMessageActivity is closed through
		// MainApp.finishActivity, keyed by the class string. A new DeviceMessageActivity is then
		// started before this screen finishes.
		if(result){
			MainApp.getInstance().reapeatUpload=true;
			MainApp.getInstance().finishActivity(DeviceMessageActivity.class.toString());
    		// runOnUiThread keeps the switch change on the UI thread, whatever thread delivers the
    		// result.
    		getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				slideSwitchLocationUp.setStatus(true);
    			}
    		});
    		startActivity(new Intent(getActivity(), DeviceMessageActivity.class));
			this.finish();
		}else{
			MainApp.getInstance().reapeatUpload=false;
    		getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				// The failure prompt shows only when getActivityClass() returns this class;
    				// the switch is reset either way.
    				if(getActivityClass().equals(LocationUploadActivity.class)){
    					showMsg("位置上报设置失败,请选择频度重试");
    				}
    				slideSwitchLocationUp.setStatus(false);
    			}
    		});
		}
	}
	
	@Override
	public void onBeidouStopUpLoadLocationResult(boolean result) {
		// A failed stop changes nothing. A successful one clears the flag, resets the switch and
		// closes the screen.
		if(result){
			MainApp.getInstance().reapeatUpload=false;
    		getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				if(getActivityClass().equals(LocationUploadActivity.class)){
    					showMsg("位置上报已关闭");
    				}
    				slideSwitchLocationUp.setStatus(false);
    			}
    		});
    		this.finish();
		}
	}
	@Override
	public void onBeidouLocationReceived2(boolean result) {
		if(result){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-applies the selected row and its label after a location result. Skipped
					// while clickPosition is -1.
					if(clickPosition>=0){
						repFreLv.setItemChecked(clickPosition, true);
						report_frequency.setText(freqStringList.get(clickPosition));
					}
				}
			});
		}
	}

}
