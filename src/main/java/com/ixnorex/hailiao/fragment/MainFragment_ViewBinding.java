/*
 * Binds the views of a MainFragment layout to the fragment's fields after the base binding class
 * has bound its own views. It also clears those same fields on unbind, so the fragment keeps no
 * references to a released view tree. The constructor and unbind() must stay in step: each field
 * assigned in one is nulled in the other.
 */
package com.ixnorex.hailiao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class MainFragment_ViewBinding<T extends MainFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public MainFragment_ViewBinding(T target, View source) {
    // The base binding runs first, so its fields are set before this subclass looks up its own
    // views.
    super(target, source);

    // Each lookup finds the id in source and casts it to the given class, failing with the quoted
    // field name in the message if the view is missing or of another type.
    target.vipImageView = Utils.findRequiredViewAsType(source, R.id.vip_imageview, "field 'vipImageView'", ImageView.class);
    target.realnameImageView = Utils.findRequiredViewAsType(source, R.id.realname_imageview, "field 'realnameImageView'", ImageView.class);
    target.llyt_main_fragment_account = Utils.findRequiredViewAsType(source, R.id.llyt_main_fragment_account, "field 'llyt_main_fragment_account'", LinearLayout.class);
    target.divide_account_top = Utils.findRequiredViewAsType(source, R.id.divide_account_top, "field 'divide_account_top'", LinearLayout.class);
    target.rl_main_balance = Utils.findRequiredViewAsType(source, R.id.rl_main_balance, "field 'rl_main_balance'", RelativeLayout.class);
    target.rl_layout_invite = Utils.findRequiredViewAsType(source, R.id.rl_layout_invite, "field 'rl_layout_invite'", RelativeLayout.class);
    target.setting_main_certification = Utils.findRequiredViewAsType(source, R.id.setting_main_certification, "field 'setting_main_certification'", RelativeLayout.class);
    // The field name and the layout id differ here; the id is what is looked up.
    target.rl_reset_PassWord = Utils.findRequiredViewAsType(source, R.id.setting_layout_reset_password, "field 'rl_reset_PassWord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Held in a local so the clearing below does not depend on what super.unbind() does with
    // this.target.
    T target = this.target;

    super.unbind();

    target.vipImageView = null;
    target.realnameImageView = null;
    target.llyt_main_fragment_account = null;
    target.divide_account_top = null;
    target.rl_main_balance = null;
    target.rl_layout_invite = null;
    target.setting_main_certification = null;
    target.rl_reset_PassWord = null;
  }
}
