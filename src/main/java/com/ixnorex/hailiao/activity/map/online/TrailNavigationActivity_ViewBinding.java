/*
 * Binds the views of a trail-navigation screen's layout to fields of the target activity and sends
 * clicks on fourteen of them to the activity's handler methods. The constructor finds each view in
 * the source hierarchy by resource id, casts it to the field's type and stores it on the target.
 * It also keeps a private reference to every clickable view so that unbind can later remove its
 * listener. Only unbind clears the bindings: it nulls every field the constructor set on the
 * target, detaches the listeners and drops the target, and a second call throws.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.CompassView;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * The type parameter lets the same binder fill the fields of any subclass of the trail-navigation
 * activity, as long as the subclass keeps these fields and handler methods.
 */
public class TrailNavigationActivity_ViewBinding<T extends TrailNavigationActivity> implements Unbinder {
	/**
	 * Holds the activity from construction until unbind. Its null value afterwards is what unbind
	 * checks to detect a repeated call.
	 */
	protected T target;

	/**
	 * These private references exist only so unbind can reach each clickable view to remove its
	 * listener. They are typed as plain View because the cast result goes into the target's field.
	 */
	private View ivZoomoutView;
	private View ivZoominView;
	private View ibtnMapLocateView;
	private View ibtnMapTypeView;
	private View tvLongitudeView;
	private View tvStopNavigationView;
	private View flStartRecordView;
	private View ivStopRecordView;
	private View ibtnOfflineMapView;
	private View ibtnBottomSheetShowView;
	private View btnSetDestinationView;
	private View ivBackTrailNavigationView;
	private View ivNavigationView;
	private View rlInputLatlongView;

	@UiThread
	public TrailNavigationActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// The map view is only bound and gets no click handler.
		target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView_trail_navigation, "field 'mMapView'", MapView.class);
		// One local is reused for each clickable view, so every block must save it to its private
		// field before the next lookup overwrites it.
		View view;
		// Clickable views follow a fixed pattern: find the view, cast it into the target field,
		// remember it privately, then attach the listener. The description names both the field
		// and the method so an error message covers both uses.
		view = Utils.findRequiredView(source, R.id.iv_zoomout_trail_navigation, "field 'iv_zoomout' and method 'zoomout'");
		target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout_trail_navigation, "field 'iv_zoomout'", ImageView.class);
		ivZoomoutView = view;
		// DebouncingOnClickListener disables all debounced listeners after one click until a post
		// on the main thread re-enables them. Two taps within the same frame, even on different
		// buttons, therefore produce only one handler call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The handler runs on the captured final target, so the listener keeps the
				// activity reachable for as long as the view holds it.
				target.zoomout();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_zoomin_trail_navigation, "field 'iv_zoomin' and method 'zoomin'");
		target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin_trail_navigation, "field 'iv_zoomin'", ImageView.class);
		ivZoominView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.zoomin();
			}
		});
		view = Utils.findRequiredView(source, R.id.ibtn_map_locate_trail_navigation, "field 'ibtn_map_locate' and method 'locate'");
		target.ibtn_map_locate = Utils.castView(view, R.id.ibtn_map_locate_trail_navigation, "field 'ibtn_map_locate'", ImageButton.class);
		ibtnMapLocateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.locate();
			}
		});
		view = Utils.findRequiredView(source, R.id.ibtn_map_type_trail_navigation, "field 'ibtn_map_type' and method 'changeMaptype'");
		target.ibtn_map_type = Utils.castView(view, R.id.ibtn_map_type_trail_navigation, "field 'ibtn_map_type'", ImageButton.class);
		ibtnMapTypeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeMaptype();
			}
		});
		// The longitude text view is bound as a click target as well as a display, and a tap on it
		// runs changeFormats.
		view = Utils.findRequiredView(source, R.id.tv_longitude_trail_navigation, "field 'tv_longitude' and method 'changeFormats'");
		target.tv_longitude = Utils.castView(view, R.id.tv_longitude_trail_navigation, "field 'tv_longitude'", TextView.class);
		tvLongitudeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeFormats();
			}
		});
		// These views only display values, so they are bound without listeners. No private copy is
		// kept because unbind only needs to null the target's fields.
		target.tv_timing = Utils.findRequiredViewAsType(source, R.id.tv_timing, "field 'tv_timing'", TextView.class);
		target.tv_trail_distance = Utils.findRequiredViewAsType(source, R.id.tv_trail_distance, "field 'tv_trail_distance'", TextView.class);
		target.tv_current_speed = Utils.findRequiredViewAsType(source, R.id.tv_current_speed, "field 'tv_current_speed'", TextView.class);
		target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
		target.tv_expect_time = Utils.findRequiredViewAsType(source, R.id.tv_expect_time, "field 'tv_expect_time'", TextView.class);
		target.ivCenter = Utils.findRequiredViewAsType(source, R.id.iv_center_trail_navigation, "field 'ivCenter'", ImageView.class);
		target.tv_center_destination = Utils.findRequiredViewAsType(source, R.id.tv_center_destination, "field 'tv_center_destination'", TextView.class);
		// Stopping navigation is wired to a TextView, and castView fails if the id points to a
		// view of another type.
		view = Utils.findRequiredView(source, R.id.tv_stop_navigation, "field 'tv_stop_navigation' and method 'stopNavigation'");
		target.tv_stop_navigation = Utils.castView(view, R.id.tv_stop_navigation, "field 'tv_stop_navigation'", TextView.class);
		tvStopNavigationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.stopNavigation();
			}
		});
		target.tv_center_tips = Utils.findRequiredViewAsType(source, R.id.tv_center_tips, "field 'tv_center_tips'", TextView.class);
		// The start-record control is a FrameLayout. A click anywhere inside it reaches
		// startRecordClick, unless a child consumes the click first.
		view = Utils.findRequiredView(source, R.id.fl_start_record, "field 'fl_start_record' and method 'startRecordClick'");
		target.fl_start_record = Utils.castView(view, R.id.fl_start_record, "field 'fl_start_record'", FrameLayout.class);
		flStartRecordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.startRecordClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_stop_record, "field 'iv_stop_record' and method 'stopRecord'");
		target.iv_stop_record = Utils.castView(view, R.id.iv_stop_record, "field 'iv_stop_record'", ImageView.class);
		ivStopRecordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.stopRecord();
			}
		});
		target.tv_destination_latlong = Utils.findRequiredViewAsType(source, R.id.tv_destination_latlong, "field 'tv_destination_latlong'", TextView.class);
		target.tv_destination_address = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tv_destination_address'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ibtn_offline_map, "field 'ibtn_offline_map' and method 'toOfflineMap'");
		target.ibtn_offline_map = Utils.castView(view, R.id.ibtn_offline_map, "field 'ibtn_offline_map'", ImageButton.class);
		ibtnOfflineMapView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toOfflineMap();
			}
		});
		// My-trail is bound without a click handler here, unlike the other image buttons.
		target.ibtn_my_trail = Utils.findRequiredViewAsType(source, R.id.ibtn_my_trail, "field 'ibtn_my_trail'", ImageButton.class);
		view = Utils.findRequiredView(source, R.id.ibtn_bottom_sheet_show, "field 'ibtn_bottom_sheet_show' and method 'bottomsheetShow'");
		target.ibtn_bottom_sheet_show = Utils.castView(view, R.id.ibtn_bottom_sheet_show, "field 'ibtn_bottom_sheet_show'", ImageButton.class);
		ibtnBottomSheetShowView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.bottomsheetShow();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_set_destination, "field 'btn_set_destination' and method 'setDestination'");
		target.btn_set_destination = Utils.castView(view, R.id.btn_set_destination, "field 'btn_set_destination'", Button.class);
		btnSetDestinationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setDestination();
			}
		});
		// The bottom sheet is bound as a plain View with no cast, so any view type under this id
		// is accepted.
		target.bottom_sheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottom_sheet'");
		view = Utils.findRequiredView(source, R.id.iv_back_trail_navigation, "field 'iv_back_trail_navigation' and method 'back'");
		target.iv_back_trail_navigation = Utils.castView(view, R.id.iv_back_trail_navigation, "field 'iv_back_trail_navigation'", ImageView.class);
		ivBackTrailNavigationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back();
			}
		});
		target.fl_navigation = Utils.findRequiredViewAsType(source, R.id.fl_navigation, "field 'fl_navigation'", FrameLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_navigation, "field 'iv_navigation' and method 'navigation'");
		target.iv_navigation = Utils.castView(view, R.id.iv_navigation, "field 'iv_navigation'", ImageView.class);
		ivNavigationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.navigation();
			}
		});
		// The RelativeLayout for entering coordinates is itself the click target for inputLatlong.
		view = Utils.findRequiredView(source, R.id.rl_input_latlong, "field 'rl_input_latlong' and method 'inputLatlong'");
		target.rl_input_latlong = Utils.castView(view, R.id.rl_input_latlong, "field 'rl_input_latlong'", RelativeLayout.class);
		rlInputLatlongView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.inputLatlong();
			}
		});
		target.bottom_sheet_coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_coordinatorlayout, "field 'bottom_sheet_coordinatorlayout'", CoordinatorLayout.class);
		target.ll_setDestination = Utils.findRequiredViewAsType(source, R.id.ll_setDestination, "field 'll_setDestination'", LinearLayout.class);
		target.ll_stop_navigation = Utils.findRequiredViewAsType(source, R.id.ll_stop_navigation, "field 'll_stop_navigation'", LinearLayout.class);
		target.iv_record_trail = Utils.findRequiredViewAsType(source, R.id.iv_record_trail, "field 'iv_record_trail'", ImageView.class);
		target.progressBar_recording = Utils.findRequiredViewAsType(source, R.id.progressBar_recording, "field 'progressBar_recording'", ProgressBar.class);
		// The compass is bound as the app's CompassView, so the view under this id must be that
		// class or a subclass of it.
		target.compassImageView = Utils.findRequiredViewAsType(source, R.id.compass_state_trail_navigation, "field 'compassImageView'", CompassView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws instead of acting on freed views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Nulling each field removes the activity's references to views of the layout. Any later
		// code in the activity that reads these fields will see null.
		target.mMapView = null;
		target.iv_zoomout = null;
		target.iv_zoomin = null;
		target.ibtn_map_locate = null;
		target.ibtn_map_type = null;
		target.tv_longitude = null;
		target.tv_timing = null;
		target.tv_trail_distance = null;
		target.tv_current_speed = null;
		target.tv_distance = null;
		target.tv_expect_time = null;
		target.ivCenter = null;
		target.tv_center_destination = null;
		target.tv_stop_navigation = null;
		target.tv_center_tips = null;
		target.fl_start_record = null;
		target.iv_stop_record = null;
		target.tv_destination_latlong = null;
		target.tv_destination_address = null;
		target.ibtn_offline_map = null;
		target.ibtn_my_trail = null;
		target.ibtn_bottom_sheet_show = null;
		target.btn_set_destination = null;
		target.bottom_sheet = null;
		target.iv_back_trail_navigation = null;
		target.fl_navigation = null;
		target.iv_navigation = null;
		target.rl_input_latlong = null;
		target.bottom_sheet_coordinatorlayout = null;
		target.ll_setDestination = null;
		target.ll_stop_navigation = null;
		target.iv_record_trail = null;
		target.progressBar_recording = null;
		target.compassImageView = null;

		// Each listener is removed before its reference is dropped, because the listener's closure
		// holds the target and the view would otherwise keep the activity reachable.
		ivZoomoutView.setOnClickListener(null);
		ivZoomoutView = null;
		ivZoominView.setOnClickListener(null);
		ivZoominView = null;
		ibtnMapLocateView.setOnClickListener(null);
		ibtnMapLocateView = null;
		ibtnMapTypeView.setOnClickListener(null);
		ibtnMapTypeView = null;
		tvLongitudeView.setOnClickListener(null);
		tvLongitudeView = null;
		tvStopNavigationView.setOnClickListener(null);
		tvStopNavigationView = null;
		flStartRecordView.setOnClickListener(null);
		flStartRecordView = null;
		ivStopRecordView.setOnClickListener(null);
		ivStopRecordView = null;
		ibtnOfflineMapView.setOnClickListener(null);
		ibtnOfflineMapView = null;
		ibtnBottomSheetShowView.setOnClickListener(null);
		ibtnBottomSheetShowView = null;
		btnSetDestinationView.setOnClickListener(null);
		btnSetDestinationView = null;
		ivBackTrailNavigationView.setOnClickListener(null);
		ivBackTrailNavigationView = null;
		ivNavigationView.setOnClickListener(null);
		ivNavigationView = null;
		rlInputLatlongView.setOnClickListener(null);
		rlInputLatlongView = null;

		// Clearing the target last means a failure part-way through leaves target set, and only a
		// completed unbind makes the next call throw.
		this.target = null;
	}
}
