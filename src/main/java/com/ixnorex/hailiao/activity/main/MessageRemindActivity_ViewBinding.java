/*
 * Connects MessageRemindActivity's two bound fields, weChatSetting and settingSwitchWechat, to
 * their layout views, and clears them on unbind. The sound and vibration switches are not covered
 * here, because the activity finds them itself in viewsInit. A second unbind call throws because
 * target is already null.
 */
package com.ixnorex.hailiao.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class MessageRemindActivity_ViewBinding<T extends MessageRemindActivity> implements Unbinder {
 protected T target;

 @UiThread
 public MessageRemindActivity_ViewBinding(T target, View source) {
  this.target = target;

  target.weChatSetting = Utils.findRequiredViewAsType(source, R.id.wechat_setting, "field 'weChatSetting'", SuperTextView.class);
  target.settingSwitchWechat = Utils.findRequiredViewAsType(source, R.id.setting_switch_wechat, "field 'settingSwitchWechat'", SwitchButton.class);
 }

 @Override
 @CallSuper
 public void unbind() {
  T target = this.target;
  if (target == null) throw new IllegalStateException("Bindings already cleared.");

  target.weChatSetting = null;
  target.settingSwitchWechat = null;

  this.target = null;
 }
}
