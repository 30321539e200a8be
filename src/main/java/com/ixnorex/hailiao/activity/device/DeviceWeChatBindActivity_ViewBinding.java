/*
 * ButterKnife binder for the WeChat screen's two views. It implements Unbinder directly, with no
 * base binder, and keeps the target until unbind clears both fields and its own reference.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceWeChatBindActivity_ViewBinding<T extends DeviceWeChatBindActivity> implements Unbinder {
	protected T target;

	@UiThread
	public DeviceWeChatBindActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.weChatSetting = Utils.findRequiredViewAsType(source, R.id.wechat_setting, "field 'weChatSetting'", SuperTextView.class);
		target.settingSwitchWechat = Utils.findRequiredViewAsType(source, R.id.setting_switch_wechat, "field 'settingSwitchWechat'", SwitchButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// target is set to null at the end of unbind, so a second call throws
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.weChatSetting = null;
		target.settingSwitchWechat = null;

		this.target = null;
	}
}
