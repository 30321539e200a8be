/*
 * Binds a ChatBroadcastActivity's buttons and two containers from a view hierarchy to the
 * activity's fields, and routes taps on six of those buttons to the activity's handler methods.
 * Building the binding first runs the parent binding, then does each lookup and listener hookup in
 * turn. unbind() reverses this by clearing the activity's fields and detaching the six listeners.
 */
package com.ixnorex.hailiao.activity.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class ChatBroadcastActivity_ViewBinding<T extends ChatBroadcastActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * Each of the six view fields keeps a button that has a click listener, so unbind() can detach
   * it. The views bound without a handler are not kept.
   */
  private View view2131689728;

  private View view2131689729;

  private View view2131689732;

  private View view2131689733;

  private View view2131689734;

  private View view2131689735;

  /**
   * Must run on the UI thread. Every lookup is required, so if any id is missing from source, or
   * the view is not of the expected type, construction fails with an exception that carries the
   * quoted field and method description.
   */
  @UiThread
  public ChatBroadcastActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The view is kept in a local so the same instance is cast into the field, stored for
    // unbind(), and given its listener.
    view = Utils.findRequiredView(source, R.id.btn_broadcast_locating, "field 'btn_broadcast_locating' and method 'toSetGps'");
    target.btn_broadcast_locating = Utils.castView(view, R.id.btn_broadcast_locating, "field 'btn_broadcast_locating'", Button.class);
    view2131689728 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after a previous one, so a
    // quick double tap calls toSetGps() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetGps();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_broadcast_vip, "field 'btn_broadcast_vip' and method 'toVip'");
    target.btn_broadcast_vip = Utils.castView(view, R.id.btn_broadcast_vip, "field 'btn_broadcast_vip'", Button.class);
    view2131689729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toVip();
      }
    });
    // This view and the two containers at the end are only assigned, with no click handler, so no
    // view field is stored for them.
    target.btn_broadcast_notconnect = Utils.findRequiredViewAsType(source, R.id.btn_broadcast_notconnect, "field 'btn_broadcast_notconnect'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_weather_ckeck_now, "field 'btn_weather_ckeck_now' and method 'checkCurrentWeather'");
    target.btn_weather_ckeck_now = Utils.castView(view, R.id.btn_weather_ckeck_now, "field 'btn_weather_ckeck_now'", Button.class);
    view2131689732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkCurrentWeather();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weather_ckeck_prediction, "field 'btn_weather_ckeck_prediction' and method 'checkPredicWeather'");
    target.btn_weather_ckeck_prediction = Utils.castView(view, R.id.btn_weather_ckeck_prediction, "field 'btn_weather_ckeck_prediction'", Button.class);
    view2131689733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkPredicWeather();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weather_ckeck_disaster, "field 'btn_weather_ckeck_disaster' and method 'checkDisasterWeather'");
    target.btn_weather_ckeck_disaster = Utils.castView(view, R.id.btn_weather_ckeck_disaster, "field 'btn_weather_ckeck_disaster'", Button.class);
    view2131689734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkDisasterWeather();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weather_ckeck_location, "field 'btn_weather_ckeck_location' and method 'toChooseLocation'");
    target.btn_weather_ckeck_location = Utils.castView(view, R.id.btn_weather_ckeck_location, "field 'btn_weather_ckeck_location'", Button.class);
    view2131689735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChooseLocation();
      }
    });
    // The two containers are bound as plain ViewGroup, so the activity's fields only need to be
    // some ViewGroup subtype.
    target.llyt_broadcast_unenable = Utils.findRequiredViewAsType(source, R.id.llyt_broadcast_unenable, "field 'llyt_broadcast_unenable'", ViewGroup.class);
    target.llyt_broadcast_check = Utils.findRequiredViewAsType(source, R.id.llyt_broadcast_check, "field 'llyt_broadcast_check'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the nulling below uses the same
    // activity whatever the parent does to this.target.
    T target = this.target;

    super.unbind();
    // Nulls all nine fields bound in the constructor, including the three that have no listener,
    // so the activity holds no views once unbinding is done.
    target.btn_broadcast_locating = null;
    target.btn_broadcast_vip = null;
    target.btn_broadcast_notconnect = null;
    target.btn_weather_ckeck_now = null;
    target.btn_weather_ckeck_prediction = null;
    target.btn_weather_ckeck_disaster = null;
    target.btn_weather_ckeck_location = null;
    target.llyt_broadcast_unenable = null;
    target.llyt_broadcast_check = null;

    // Call unbind() only once. A second call reaches setOnClickListener on a field that is already
    // null and throws NullPointerException.
    view2131689728.setOnClickListener(null);
    view2131689728 = null;
    view2131689729.setOnClickListener(null);
    view2131689729 = null;
    view2131689732.setOnClickListener(null);
    view2131689732 = null;
    view2131689733.setOnClickListener(null);
    view2131689733 = null;
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689735.setOnClickListener(null);
    view2131689735 = null;
  }
}
