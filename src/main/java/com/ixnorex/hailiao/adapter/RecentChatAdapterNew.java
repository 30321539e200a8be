/*
 * Adds nothing to RecentChatAdapter; rows are bound exactly as there, under a separate type.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;

/**
 * The recent conversations list of the device message screen; same rows as
 * {@link RecentChatAdapter}.
 */
public class RecentChatAdapterNew extends RecentChatAdapter {

	public RecentChatAdapterNew(Context mContext) {
		super(mContext);
	}
}
