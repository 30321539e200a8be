/*
 * Binds the radar screen's layout to its activity. The constructor finds each required view by
 * resource id and stores it in a field of the target activity. Views that react to taps get a
 * debounced listener that calls the matching activity method. The base device binding runs first,
 * so its views are bound before these. Views with a listener are also kept in private fields,
 * because unbind needs them to detach those listeners after the activity's fields are cleared.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.RadarCircle;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * Generic in T so a subclass of the radar activity can reuse this binding; T fixes the type of the
 * target whose non-private fields are assigned below.
 */
public class WirelessRadarActivity_ViewBinding<T extends WirelessRadarActivity> extends BaseDeviceActivity_ViewBinding<T> {
    /**
     * Each of these fields holds a view that has a click listener, kept only so unbind can remove
     * that listener; views without listeners are not saved here.
     */
    private View imvMapOfflineView;
    private View ivZoomoutView;
    private View ivZoominView;
    private View ibtnMapLocateView;
    private View ibtnMapEyeView;
    private View ibtnMapTypeView;
    private View ibtnMapDownloadView;
    private View ibtnMapAddTrailView;
    private View tvLongitudeView;
    private View ivOpenRadarView;
    private View ivRadarSmsView;

    /**
     * Must run on the main thread. Butterknife throws if a required id is missing from source, and
     * the quoted description, for example field 'mMapView', names the field or method in that
     * error.
     */
    @UiThread
    public WirelessRadarActivity_ViewBinding(final T target, View source) {
        // The base binding is built before any field here, so the target's shared device views
        // already exist when these assignments run.
        super(target, source);
        target.ivCenterDisplay = Utils.findRequiredViewAsType(source, R.id.iv_center_display, "field 'ivCenterDisplay'", ImageView.class);
        target.rlayoutProgressDialog = Utils.findRequiredViewAsType(source, R.id.rlayout_progress_dialog, "field 'rlayoutProgressDialog'", RelativeLayout.class);
        target.tvNameUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_name_user_info, "field 'tvNameUserInfo'", TextView.class);
        target.tvLngUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_lng_user_info, "field 'tvLngUserInfo'", TextView.class);
        target.tvLatUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_lat_user_info, "field 'tvLatUserInfo'", TextView.class);
        target.tvDistanceUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_distance_user_info, "field 'tvDistanceUserInfo'", TextView.class);
        target.tvAltitudeUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_altitude_user_info, "field 'tvAltitudeUserInfo'", TextView.class);
        target.tvSpeedUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_speed_user_info, "field 'tvSpeedUserInfo'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
        target.bg_loading_display = Utils.findRequiredViewAsType(source, R.id.bg_loading_display, "field 'bg_loading_display'", ImageView.class);
        // Each clickable view is first found as a plain View and then cast to the field's type, so
        // a layout with the wrong widget type fails on the cast with the field's name rather than
        // later in the click code.
        View view;
        view = Utils.findRequiredView(source, R.id.imv_map_offline, "field 'imv_map_offline' and method 'toOfflineMapAcivity'");
        target.imv_map_offline = Utils.castView(view, R.id.imv_map_offline, "field 'imv_map_offline'", ImageView.class);
        imvMapOfflineView = view;
        // The debouncing listener drops further clicks until the main thread re-enables them, so a
        // fast double tap runs toOfflineMapAcivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toOfflineMapAcivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'zoomout'");
        target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
        ivZoomoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.zoomout();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'zoomin'");
        target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
        ivZoominView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.zoomin();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_map_locate, "field 'ibtn_map_locate' and method 'locate'");
        target.ibtn_map_locate = Utils.castView(view, R.id.ibtn_map_locate, "field 'ibtn_map_locate'", ImageButton.class);
        ibtnMapLocateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.locate();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_map_eye, "field 'ibtn_map_eye' and method 'openEye'");
        target.ibtn_map_eye = Utils.castView(view, R.id.ibtn_map_eye, "field 'ibtn_map_eye'", ImageButton.class);
        ibtnMapEyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openEye();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_map_type, "field 'ibtn_map_type' and method 'changeMaptype'");
        target.ibtn_map_type = Utils.castView(view, R.id.ibtn_map_type, "field 'ibtn_map_type'", ImageButton.class);
        ibtnMapTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeMaptype();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_map_download, "field 'ibtn_map_download' and method 'toDownload'");
        target.ibtn_map_download = Utils.castView(view, R.id.ibtn_map_download, "field 'ibtn_map_download'", ImageView.class);
        ibtnMapDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_map_add_trail, "field 'ibtn_map_add_trail' and method 'toAddTrailAcivity'");
        target.ibtn_map_add_trail = Utils.castView(view, R.id.ibtn_map_add_trail, "field 'ibtn_map_add_trail'", ImageView.class);
        ibtnMapAddTrailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toAddTrailAcivity();
            }
        });
        // A text view is clickable here too: tapping the longitude label calls changeFormats on
        // the activity.
        view = Utils.findRequiredView(source, R.id.tv_longitude, "field 'tv_longitude' and method 'changeFormats'");
        target.tv_longitude = Utils.castView(view, R.id.tv_longitude, "field 'tv_longitude'", TextView.class);
        tvLongitudeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeFormats();
            }
        });
        // Views bound without listeners, like these, get no private field here, and unbind only
        // nulls their target fields.
        target.radarCircle = Utils.findRequiredViewAsType(source, R.id.radar_circle, "field 'radarCircle'", RadarCircle.class);
        target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.view_scale_map, "field 'mapScaleView'", MapScaleView.class);
        target.progressbarScanning = Utils.findRequiredViewAsType(source, R.id.progressbar_scanning, "field 'progressbarScanning'", ProgressBar.class);
        target.llBottomUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_bottom_user_info, "field 'llBottomUserInfo'", LinearLayout.class);
        target.flBottomAvatar = Utils.findRequiredViewAsType(source, R.id.fl_bottom_avatar, "field 'flBottomAvatar'", FrameLayout.class);
        target.ivBottomAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivBottomAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_open_radar, "field 'ivOpenRadar' and method 'openRadar'");
        target.ivOpenRadar = Utils.castView(view, R.id.iv_open_radar, "field 'ivOpenRadar'", ImageView.class);
        ivOpenRadarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openRadar();
            }
        });
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
        target.compassImageView = Utils.findRequiredViewAsType(source, R.id.compass_state, "field 'compassImageView'", CompassView.class);
        // This view has no field on the target, only the sendSms handler, so ivRadarSmsView is its
        // sole reference and the description names just the method.
        view = Utils.findRequiredView(source, R.id.iv_radar_sms, "method 'sendSms'");
        ivRadarSmsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendSms();
            }
        });
    }

    /**
     * Releases the binding. It clears every view field this class set on the target, then detaches
     * each saved listener so the views stop calling into the activity, and finally drops the saved
     * views.
     */
    @Override
    public void unbind() {
        // The target is read into a local before super.unbind() runs, so the assignments below use
        // the reference captured first.
        T target = (T) this.target;
        super.unbind();

        // Only fields assigned by this class are nulled here; fields bound by the base class are
        // not touched in this method.
        target.ivCenterDisplay = null;
        target.rlayoutProgressDialog = null;
        target.tvNameUserInfo = null;
        target.tvLngUserInfo = null;
        target.tvLatUserInfo = null;
        target.tvDistanceUserInfo = null;
        target.tvAltitudeUserInfo = null;
        target.tvSpeedUserInfo = null;
        target.mMapView = null;
        target.bg_loading_display = null;
        target.imv_map_offline = null;
        target.iv_zoomout = null;
        target.iv_zoomin = null;
        target.ibtn_map_locate = null;
        target.ibtn_map_eye = null;
        target.ibtn_map_type = null;
        target.ibtn_map_download = null;
        target.ibtn_map_add_trail = null;
        target.tv_longitude = null;
        target.radarCircle = null;
        target.mapScaleView = null;
        target.progressbarScanning = null;
        target.llBottomUserInfo = null;
        target.flBottomAvatar = null;
        target.ivBottomAvatar = null;
        target.ivOpenRadar = null;
        target.title_bar = null;
        target.compassImageView = null;

        // unbind must run only once: after the first call every saved view is null, so a second
        // call cannot complete.
        imvMapOfflineView.setOnClickListener(null);
        imvMapOfflineView = null;
        ivZoomoutView.setOnClickListener(null);
        ivZoomoutView = null;
        ivZoominView.setOnClickListener(null);
        ivZoominView = null;
        ibtnMapLocateView.setOnClickListener(null);
        ibtnMapLocateView = null;
        ibtnMapEyeView.setOnClickListener(null);
        ibtnMapEyeView = null;
        ibtnMapTypeView.setOnClickListener(null);
        ibtnMapTypeView = null;
        ibtnMapDownloadView.setOnClickListener(null);
        ibtnMapDownloadView = null;
        ibtnMapAddTrailView.setOnClickListener(null);
        ibtnMapAddTrailView = null;
        tvLongitudeView.setOnClickListener(null);
        tvLongitudeView = null;
        ivOpenRadarView.setOnClickListener(null);
        ivOpenRadarView = null;
        ivRadarSmsView.setOnClickListener(null);
        ivRadarSmsView = null;
    }
}
