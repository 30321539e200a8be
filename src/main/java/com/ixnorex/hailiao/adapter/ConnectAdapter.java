/*
 * Lists discovered Bluetooth devices by name and shows an icon for names containing "HL" or
 * "IRIM". setDatas copies the given list into the adapter's own list but does not notify the view,
 * so the list must be refreshed afterwards for changes to appear.
 */
package com.ixnorex.hailiao.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的设备适配器
 */
public class ConnectAdapter extends BaseAdapter {

    private List<BluetoothDevice> devices = new ArrayList<>();
    private Context mContext;
    /**
     * Holds only the holder of the row bound most recently.
     */
    private ViewhHolder viewHolder;

    public ConnectAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public void setDatas(List<BluetoothDevice> datas) {
        devices.clear();
        devices.addAll(datas);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setDatas calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BluetoothDevice.getName returns null when no name is known. In that case the name text
        // is cleared and the icon hidden.
        String deviceName = devices.get(position).getName();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_connect, null);
            viewHolder = new ViewhHolder();
            viewHolder.ivHailiaoIcon = convertView.findViewById(R.id.iv_device_ishailiao);
            viewHolder.textViewDeviceName = convertView.findViewById(R.id.connectitem_textview_device);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewhHolder) convertView.getTag();
        }
        viewHolder.textViewDeviceName.setText(deviceName);
        if(deviceName == null){
            viewHolder.ivHailiaoIcon.setVisibility(View.GONE);
        }else {
            // Case-insensitive substring test: "hl-200" becomes "HL-200" and shows the icon.
            if(deviceName.toUpperCase().contains("HL") || deviceName.toUpperCase().contains("IRIM")){
                viewHolder.ivHailiaoIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivHailiaoIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewhHolder {
        TextView textViewDeviceName;
        ImageView ivHailiaoIcon;
    }
}
