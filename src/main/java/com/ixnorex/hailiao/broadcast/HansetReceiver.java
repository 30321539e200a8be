/*
 * Receives broadcasts and stops the shared HandsetBusiness singleton for the SOS key action or for
 * a power change switched off.
 */
package com.ixnorex.hailiao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnorex.hailiao.beidou.HandsetBusiness;

public class HansetReceiver extends BroadcastReceiver {
	public HansetReceiver() {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("ACTION_KEY_SOS"))
		{
			HandsetBusiness.getInstance().stop(context);
		}
		if(intent.getAction().equals("android.intent.action.bd_powerchange"))
		{
			String isClose = intent.getStringExtra("onoff");
			// A missing "onoff" extra is null and fails this check without throwing.
			if("off".equals(isClose))
			{
				HandsetBusiness.getInstance().stop(context);
			}
		}
	}
}
