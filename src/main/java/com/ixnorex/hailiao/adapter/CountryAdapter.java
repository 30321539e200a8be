/*
 * Adapts a list of country names to a ListView, one text row per name, in list order. The list is
 * kept by reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

import java.util.List;

/**
 * Country names for the country choice of registration, one per row, in the list's order.
 */
public class CountryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> countries;

	public CountryAdapter(Context mContext, List<String> countries) {
		this.mContext = mContext;
		this.countries = countries;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public String getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a country if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view, and only its text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_country, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_country_name);
		name.setText(countries.get(position));
		return convertView;
	}
}
