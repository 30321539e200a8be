/*
 * Binds the clarity screen's views to its activity. The download button is looked up, stored and
 * given a debounced listener that calls download(), while the seek bar, name field and three text
 * views are bound without listeners. unbind() clears all of these fields and removes the button's
 * listener, and it throws if called a second time.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class MapOfflineDownloadChooseClarityActivity_ViewBinding<T extends MapOfflineDownloadChooseClarityActivity>
    implements Unbinder {
  protected T target;

  /**
   * The button view is kept here only so unbind() can detach its listener.
   */
  private View view2131690237;

  @UiThread
  public MapOfflineDownloadChooseClarityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the lookup throws, and the description names both the field and the
    // download method.
    view = Utils.findRequiredView(source, R.id.btn_map_download_config, "field 'btn_map_download_config' and method 'download'");
    target.btn_map_download_config = Utils.castView(view, R.id.btn_map_download_config, "field 'btn_map_download_config'", Button.class);
    view2131690237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.clarity_seek_bar, "field 'volumeSeekBar'", SeekBar.class);
    target.tv_map_name = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'tv_map_name'", EditText.class);
    target.tv_map_zoommax = Utils.findRequiredViewAsType(source, R.id.tv_map_zoommax, "field 'tv_map_zoommax'", TextView.class);
    target.tv_tile_number = Utils.findRequiredViewAsType(source, R.id.tv_tile_number, "field 'tv_tile_number'", TextView.class);
    target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_map_download_config = null;
    target.volumeSeekBar = null;
    target.tv_map_name = null;
    target.tv_map_zoommax = null;
    target.tv_tile_number = null;
    target.tv_file_size = null;

    // The listener captures target, so detaching it drops the view's reference back to the
    // activity.
    view2131690237.setOnClickListener(null);
    view2131690237 = null;

    this.target = null;
  }
}
