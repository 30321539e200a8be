package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.util.LogUtils;

/**
 * Binds home modules; only some module types carry a badge, driven by counts and states read at
 * bind time.
 */
public class HomeAdapter extends CommonAdapter<Moudle> {
	
	public HomeAdapter(Context context) {
		super(context, R.layout.item_home);
	}
	
	public HomeAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	/**
	 * 刷新未读消息
	 */
	private void refreshNewMsg(TextView tv_unReadMsg) {
		// Counts above 9 show "N" so the badge stays one character, e.g. 12 gives "N" and 5 gives
		// "5". Zero or less hides the badge with INVISIBLE, which keeps its layout space.
		int count = UserMessageDao.getInstance().getNewMailMsgCount();
		if (count > 0) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			if (count > 9) {
				tv_unReadMsg.setText("N");
			} else {
				tv_unReadMsg.setText(count + "");
			}
		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 刷新设备消息
	 */
	private void refreshDeviceMsg(TextView tv_unReadMsg) {
		int count = UserMessageDao.getInstance().getNewMsgCount();
		if (count > 0) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			if (count > 9) {
				tv_unReadMsg.setText("N");
			} else {
				tv_unReadMsg.setText(count + "");
			}
		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新天气预报消息
	 */
	private void refreshWeatherMsg(TextView tv_unReadMsg) {
		int count = UserMessageDao.getInstance().getNewWeatherMsgCount();
		if (count > 0) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			if (count > 9) {
				tv_unReadMsg.setText("N");
			} else {
				tv_unReadMsg.setText(count + "");
			}
		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新固件版本更新（判断当前固件版本是否可以更新）
	 */
	private void refreshFirmUpdate(TextView tv_unReadMsg) {
		if (MainApp.getInstance().isFirmwareCanUpdate()) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			// Only a yes/no state exists, so the badge shows a fixed "1".
			tv_unReadMsg.setText("1");
		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新设备轨迹数据导入通知
	 */
	private void refreshImportTrailUpdate(TextView tv_unReadMsg) {
		if (UserMessageDao.getInstance().isImportTrail()) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			// A single space turns the badge into a plain dot with no number.
			tv_unReadMsg.setText(" ");
			LogUtils.e("__redDot");

		} else {
			tv_unReadMsg.setVisibility(View.INVISIBLE);
			LogUtils.e("__noReddot");
		}

	}

	private void isUpLoadingLocation(TextView tv_unReadMsg) {
		// The dot shows if either the trail parameters report uploading or the app flag for
		// sending a message on location upload is set.
		if (!InitialDtoTrailParams.getInstance().getTrailParamsDto()
				.isLocationUploading()
				&& !MainApp.getInstance().isSendMSGOnLocationUpload) {
			tv_unReadMsg.setVisibility(View.INVISIBLE);

		} else {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			tv_unReadMsg.setText(" ");
		}

	}

	/**
	 * 轨迹记录时
	 */
	private void isTrailRecord(TextView tv_unReadMsg) {
		if (InitialDtoTrailParams.getInstance().getTrailParamsDto()
				.isTrailRecording()) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			tv_unReadMsg.setText(" ");
		} else{
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * 雷达状态
	 */
	private void isRadarOpen(TextView tv_unReadMsg) {
		if (InitialDtoMachineInfo.getInstance().isRadarOpen) {
			tv_unReadMsg.setVisibility(View.VISIBLE);
			tv_unReadMsg.setText(" ");
		} else{
			tv_unReadMsg.setVisibility(View.INVISIBLE);
		}

	}
	@Override
	public void convert(ViewHolder viewHolder, Moudle item,int position) {
		viewHolder.setText(R.id.tv_item_home_name,
				Moudle.MOUDLE_NAMES[item.getType()]);
		viewHolder.setImageResource(R.id.iv_item_home_icon,
				Moudle.HOME_ICON[item.getType()]);
		TextView tv_unReadMsg = viewHolder.getView(R.id.tv_home_unreadmsgcount);
		// HI, DEVICE, WEATHER, OFFLINEMAP, LOCATION_TRACKING, TRAIL_RECORD and RADAR are the only
		// types that touch the badge. Other types leave it as the layout or a recycled row left it.
		if (Moudle.HI == item.getType()) {// 我的消息
			refreshNewMsg(tv_unReadMsg);
		}
		if (Moudle.DEVICE == item.getType()) {// 设备消息
			refreshDeviceMsg(tv_unReadMsg);
		}
		if (Moudle.WEATHER == item.getType()) {// 天气预报
			refreshWeatherMsg(tv_unReadMsg);
		}
		if (Moudle.OFFLINEMAP == item.getType()) {// 数据导入
			refreshImportTrailUpdate(tv_unReadMsg);
		}
		if (Moudle.LOCATION_TRACKING == item.getType()) {// 位置上报
			isUpLoadingLocation(tv_unReadMsg);
		}
		if (Moudle.TRAIL_RECORD == item.getType()) {// 轨迹记录
			isTrailRecord(tv_unReadMsg);
		}
		if (Moudle.RADAR == item.getType()) {// 雷达状态
			isRadarOpen(tv_unReadMsg);
		}
	}
}
