/*
 * Shows a list of Bluetooth devices, one row each, with its name, model and connection state, and
 * an icon picked from the last character of the model. setDatas replaces the backing list with the
 * given elements; it does not call notifyDataSetChanged itself. Connection state comes from the
 * MainApp singleton. A row counts as connected only when the Beidou link flag is set and the row's
 * address equals the stored BLE address. Every other row is drawn as not connected.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.HailiaoDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<HailiaoDevice> devices = new ArrayList<HailiaoDevice>();
	/**
	 * Holds the holder for the row bound most recently. getView reassigns it on every call, so it
	 * keeps no state from one row to the next.
	 */
	private ViewhHolder viewHolder;

	public DeviceAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Copies the elements into the adapter's own list, so later adds or removes on the caller's
	 * list do not change the rows. A null argument throws from addAll.
	 */
	public void setDatas(List<HailiaoDevice> strings) {// 设置要传到自定义adapter里的数据
		this.devices.clear();
		this.devices.addAll(strings);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public HailiaoDevice getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so the same device can get a different id after setDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three values are read before binding. deviceType and deviceAddress are dereferenced
		// below, so a null model or address throws.
		String deviceName = devices.get(position).getBluetoothName();
		String deviceType = devices.get(position).getDeviceType();
		String deviceAddress = devices.get(position).getDeviceAddress();
		// Child views are inflated and looked up only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listviewitem_connect_device, null);
			viewHolder = new ViewhHolder();
			viewHolder.imageDeviceConnected = (ImageView) convertView
					.findViewById(R.id.iv_device_connected);
			viewHolder.textViewDeviceName = (TextView) convertView
					.findViewById(R.id.connectitem_textview_device);
			viewHolder.textDeviceType = (TextView) convertView
					.findViewById(R.id.connectitem_textview_device_type);
			viewHolder.textDeviceState = (TextView) convertView
					.findViewById(R.id.connectitem_textview_device_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewhHolder) convertView.getTag();
		}
		viewHolder.textViewDeviceName.setText("蓝牙名称:" + deviceName);
		viewHolder.textDeviceType.setText("设备型号:" + deviceType);
		// While the link flag is false, every row shows the not-connected text and icon, whatever
		// its address.
		if (!MainApp.getInstance().isBeidouConnectNormal) {
			viewHolder.textDeviceState.setText("未连接");
			viewHolder.textDeviceState.setTextColor(mContext.getResources()
					.getColor(R.color.spinner_text_color));
			// The icon depends on the model's last character: a type ending in "2" gets
			// icon_h2_unconnected. A type ending in any other character leaves whatever icon the
			// recycled row last showed.
			if (deviceType.endsWith("1")) {
				viewHolder.imageDeviceConnected
						.setImageResource(R.drawable.icon_h1_unconnected);
			} else if (deviceType.endsWith("2")) {
				viewHolder.imageDeviceConnected
						.setImageResource(R.drawable.icon_h2_unconnected);
			} else if (deviceType.endsWith("3")) {
				viewHolder.imageDeviceConnected
						.setImageResource(R.drawable.icon_h3_unconnected);
			}
		} else {
			// Only the row whose address equals MainApp's bleaddress is marked connected. equals
			// is called on the row's address, so a null bleaddress just means no row matches.
			if (deviceAddress.equals(MainApp.getInstance().bleaddress)) {
				if (deviceType.endsWith("1")) {
					viewHolder.imageDeviceConnected
							.setImageResource(R.drawable.icon_h1);
				} else if (deviceType.endsWith("2")) {
					viewHolder.imageDeviceConnected
							.setImageResource(R.drawable.icon_h2);
				} else if (deviceType.endsWith("3")) {
					viewHolder.imageDeviceConnected
							.setImageResource(R.drawable.icon_h3);
				}
				viewHolder.textDeviceState.setText("已连接");
				viewHolder.textDeviceState.setTextColor(mContext.getResources()
						.getColor(R.color.free));
			} else {
				if (!deviceAddress.equals(MainApp.getInstance().bleaddress)) {
					// Rows that do not match the connected address use a different text color from
					// the link-down branch above.
					viewHolder.textDeviceState.setText("未连接");
					viewHolder.textDeviceState.setTextColor(mContext.getResources()
							.getColor(R.color.link_state_notconnected));
					if (deviceType.endsWith("1")) {
						viewHolder.imageDeviceConnected
								.setImageResource(R.drawable.icon_h1_unconnected);
					} else if (deviceType.endsWith("2")) {
						viewHolder.imageDeviceConnected
								.setImageResource(R.drawable.icon_h2_unconnected);
					} else if (deviceType.endsWith("3")) {
						viewHolder.imageDeviceConnected
								.setImageResource(R.drawable.icon_h3_unconnected);
					}
				}
				
			}
		}
		return convertView;
	}

	private class ViewhHolder {
		ImageView imageDeviceConnected;
		TextView textViewDeviceName;
		TextView textDeviceType;
		TextView textDeviceState;

	}

}
