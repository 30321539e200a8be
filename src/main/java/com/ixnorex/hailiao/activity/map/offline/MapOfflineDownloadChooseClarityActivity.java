/*
 * Lets the user pick the highest zoom level for an offline map download, shows the estimated tile
 * count and size, and starts the download. datasInit reads the style URL, hooks up the seek bar
 * and runs a first estimate. Each estimate creates a Mapbox offline region over the shared
 * MapOfflineDownloadDto bounding box and reads its required resource count, storing the region,
 * count and size on that singleton. download() checks the name and the network, then startDownload
 * hands the parameters to the dto and opens the downloaded-maps screen. Pressing back deletes the
 * last listed offline region.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.InternetUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.json.JSONObject;

/**
 * <p>Description  : 选择下载镜像.</p>
 */
public class MapOfflineDownloadChooseClarityActivity extends BaseActivity {

    /**
     * The progress value plus one is the highest zoom level (zoomMax).
     */
    @BindView(R.id.clarity_seek_bar)
    SeekBar volumeSeekBar;
    @BindView(R.id.tv_map_name)
    EditText tv_map_name;
    @BindView(R.id.tv_map_zoommax)
    TextView tv_map_zoommax;
    @BindView(R.id.tv_tile_number)
    TextView tv_tile_number;
    @BindView(R.id.tv_file_size)
    TextView tv_file_size;
    @BindView(R.id.btn_map_download_config)
    Button btn_map_download_config;

    private String styleUrl = "";
    private String name;
    private double[] tileNumberAndSize;


    /**
     * zoomMin never changes. zoomMax starts at 9, and the first estimate in datasInit uses that
     * value.
     */
    private int zoomMin = 1;
    private int zoomMax = 9;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_download_choose_clarity;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        // styleUrl is replaced by the intent extra, so without that extra it becomes null and the
        // later equals calls throw. The style screens name the same styles on other hosts; the
        // host of MapOfflineDownloadDto's style URLs is the one the type comparisons know.
        styleUrl = getIntent().getStringExtra("styleUrl").replaceFirst("//[^/]+/", "//maps.example/");


        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, progress 0 gives zoom 1 and progress 13 gives zoom 14. The estimate
                // runs only when the finger lifts, not on every progress change.
                zoomMax = seekBar.getProgress() + 1;
                tv_map_zoommax.setText("" + zoomMax);
                // true makes setTileTv delete the last listed region before it creates the new
                // estimate region.
                setTileTv(true);
            }
        });
        // A programmatic setProgress does not call onStopTrackingTouch, so zoomMax stays at its
        // initial 9 for the estimate below.
        volumeSeekBar.setProgress(9);
        setTileTv(false);
    }

    @Override
    protected void showContent() {

    }


    @OnClick(R.id.btn_map_download_config)
    void download() {
        // The text is trimmed, so a name of only spaces counts as empty and gets the prompt.
        name = tv_map_name.getText().toString().trim();
        if ("".equals(name)) {
            showMsg("请输入地图备注名称");
        } else {
            int netStatus = InternetUtil.getNetworkState(getActivity());
            // Status values 0 and 1 start the download at once. Any other status first shows a
            // dialog that cannot be dismissed, warning about heavy mobile data use, with cancel
            // and continue buttons.
            if (netStatus == 1 || netStatus == 0) {
                try {
                    // Any exception from starting the download is logged and shown as a retry
                    // message, and the screen stays open.
                    startDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("下载失败，请重新下载");
                }
            } else {
                DialogUtil.getConfigDialogNotCancelable(getActivity(), "温馨提示", "目前正在使用移动网络，下载离线地图有可能花费大量流量，确定下载吗？", "取消", "仍然下载")

                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertDialog) {
                                alertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertDialog) {
                                alertDialog.cancel();
                                // The flag is set on the shared dto before the download starts, so
                                // it is already in place when download() runs.
                                MapOfflineDownloadDto.getInstance().goonDownloadOn4G = true;
                                try {
                                    startDownload();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMsg("下载失败，请重新下载");
                                }
                            }
                        }).show();
            }

        }
    }

    private void startDownload() {
        // The density is the same pixel ratio used in the estimate, so the download covers the
        // same zoom range and tile scale.
        MapOfflineDownloadDto.getInstance().download(styleUrl, zoomMin, zoomMax, name, getActivity().getResources().getDisplayMetrics().density);
        // Each known style URL chooses the mapType extra (1 to 4) for the downloaded-maps screen.
        // A URL that matches none opens nothing, but the screen still finishes.
        if (styleUrl.equals("https://maps.example/mob/map/map_m.json")) {
            startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 1));
        } else if (styleUrl.equals("https://maps.example/mob/map/map_y.json")) {
            startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 2));
        } else if (styleUrl.equals("https://maps.example/mob/map/map_y.json")) {
            startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 2));
        } else if (styleUrl.equals("https://maps.example/mob/map/map_p.json")) {
            startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 3));
        } else if (styleUrl.equals("http://maps.example/mob/map/map_sea_1.json")) {
            startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 4));
        }
        // finish() removes this screen from the back stack, so going back from the downloaded list
        // skips it.
        finish();
    }

    /**
     * Estimates the download by creating a real offline region with the current zoom range and
     * reading its status. delete first removes the last listed region. The count and size arrive
     * asynchronously in the status callback.
     */
    private synchronized void setTileTv(boolean delete) {
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                styleUrl, MapOfflineDownloadDto.getInstance().boundingBoxE6,
                zoomMin, zoomMax, getActivity().getResources().getDisplayMetrics().density);
        byte[] metadata;
        try {
            final JSONObject jsonObject = new JSONObject();
            // name is set only by download(), so estimates made before it carry no region name. An
            // encoding failure leaves metadata null.
            jsonObject.put("FIELD_REGION_NAME", name);
            metadata = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception exception) {
            LogUtils.e("Failed to encode metadata: " + exception.getMessage());
            metadata = null;
        }
        if (delete) {
            // The listing is asynchronous, so this delete and the createOfflineRegion call below
            // are not ordered against each other.
            MapOfflineDownloadDto.getInstance().cacheManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
                @Override
                public void onList(final OfflineRegion[] offlineRegions) {
                    if (offlineRegions.length > 0) {
                        offlineRegions[offlineRegions.length - 1].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                LogUtils.e(offlineRegions.length + "");
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                }
            });

        }

        MapOfflineDownloadDto.getInstance().cacheManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
            @Override
            public void onCreate(OfflineRegion mofflineRegion) {
                // The newest estimate region replaces any earlier one held on the shared dto.
                MapOfflineDownloadDto.getInstance().offlineRegion = mofflineRegion;
                mofflineRegion.getStatus(new OfflineRegion.OfflineRegionStatusCallback() {
                    @Override
                    public void onStatus(OfflineRegionStatus status) {
                        MapOfflineDownloadDto.getInstance().tileNumber = status.getRequiredResourceCount();
                        // The size is the resource count times 0.07, rounded. For example, 1000
                        // resources give Math.round(70.0) = 70, shown as "70MB".
                        MapOfflineDownloadDto.getInstance().tileSize = Math.round(status.getRequiredResourceCount() * 0.07);
                        tv_tile_number.setText("" + status.getRequiredResourceCount());
                        tv_file_size.setText(Math.round(status.getRequiredResourceCount() * 0.07) + "MB");
                        LogUtils.e(status.getRequiredResourceCount() + "getRequiredResourceCount");
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }

            @Override
            public void onError(String error) {
                LogUtils.e("Error: " + error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing when this cleanup runs. It deletes the last listed
        // region in its own asynchronous callback, and any failure is ignored.
        super.onBackPressed();
        MapOfflineDownloadDto.getInstance().cacheManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(final OfflineRegion[] offlineRegions) {
                if (offlineRegions.length > 0) {
                    offlineRegions[offlineRegions.length - 1].delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {
                            LogUtils.e(offlineRegions.length + "");
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
