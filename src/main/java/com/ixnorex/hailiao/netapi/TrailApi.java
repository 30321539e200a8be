/*
 * Performs the track server calls: download one, delete one, fetch a catalog page, and upload one,
 * each sending the UserManager token through BaseNetApi. The String-returning methods block and
 * must run off the main thread. downloadOneTrail and deleteOneTrail wrap them in background tasks,
 * parse the JSON reply, and treat result_code "000" as success. A null or unparsable reply always
 * ends in the listener's onFailed, and most failures are also sent to CrashReport.
 */
package com.ixnorex.hailiao.netapi;

import android.support.annotation.Nullable;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.async.TaskListener;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.listner.trail.DeleteTrailListner;
import com.ixnorex.hailiao.listner.trail.DownloadTrailListner;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 轨迹相关操作
 */
public class TrailApi extends BaseNetApi {
    /**
     * Resolved once, when the singleton is created, so the text follows the locale in effect at
     * that moment.
     */
    private String NET_ERROR = MainApp.getInstance().getResources().getString(R.string.network_error);

    private TrailApi() {
    }

    private static TrailApi mTrailApi;

    public static synchronized TrailApi getInstance() {
        if (mTrailApi == null) {
            mTrailApi = new TrailApi();
        }
        return mTrailApi;


    }

    /**
     * Blocking GET for one track by id that returns the raw JSON or null. doGet already turns I/O
     * failures into null, so this catch sees only other exceptions.
     */
    public String mDownloadOneTrail(String locationId) {
        String result = null;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("traceId", locationId));
            result = doGet(nvps, C.API_TRAIL_BASE + C.API_TRAIL_DOWNLOAD_ONETRAIL);
        } catch (Exception e) {
            LogUtils.e("加载单条轨迹失败");
            CrashReport.postCatchedException(e);

        }
        return result;
    }

    /**
     * 下载单条轨迹,成功时回调traceList数据
     */
    public void downloadOneTrail(final String id, final DownloadTrailListner downloadTrailListner) {

        // onComplete receives whatever onDo returned, which is the raw reply string or null.
        ExecuteTask downloadTsk = new ExecuteTask(new TaskListener() {
            @Override
            public void onComplete(Object result) {
                String s = (String) result;
                // An empty string is treated like null here, unlike deleteOneTrail, which checks
                // only for null.
                if (s == null || "".equals(s)) {
                    downloadTrailListner.onFailed(NET_ERROR);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result_code = jsonObject.getString("result_code");
                    String result_msg = jsonObject.getString("result_msg");
                    if (!("000".equals(result_code))) {
                        ToastUtil.show(result_msg);
                        LogUtils.e("downloadTrail_failed", result_msg);
                        // Reports a bare exception so that server-side rejections show up in crash
                        // reporting, though without the message or result code.
                        CrashReport.postCatchedException(new Exception());
                        downloadTrailListner.onFailed(result_msg);
                        return;
                    }
                    // On success the listener receives the traceList field of the nested result
                    // object as a string. A missing result or traceList throws and reaches
                    // onFailed with the JSON error message.
                    String data = jsonObject.getJSONObject("result").getString("traceList");
                    downloadTrailListner.onSuccess(data);
                } catch (Exception e) {
                    downloadTrailListner.onFailed(e.getMessage());
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Object onDo() {
                return TrailApi.getInstance().mDownloadOneTrail(id);
            }
        };
        // Tags the task with the track id before queuing it in the shared AsyncPool.
        downloadTsk.setFlag(id);
        AsyncPool.getInstance().addTask(downloadTsk);

    }

    /**
     * Works like downloadOneTrail but uses an AsyncTask and a POST. On a non-"000" reply it passes
     * result_msg, not the code, to onFailed, unlike HailiaoBaseApi.
     */
    public void deleteOneTrail(final String locationId, final DeleteTrailListner deleteTrailListner) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return mDeleteOneTrail(locationId);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    deleteTrailListner.onFailed(NET_ERROR);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result_code = jsonObject.getString("result_code");
                        String result_msg = jsonObject.getString("result_msg");
                        if (!("000".equals(result_code))) {
                            ToastUtil.show(result_msg);
                            deleteTrailListner.onFailed(result_msg);
                            return;
                        }
                        deleteTrailListner.onSuccess(result_msg);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        deleteTrailListner.onFailed(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);
    }


    /**
     * Blocking POST that returns the raw JSON, or null on any failure.
     */
    private String mDeleteOneTrail(String locationId) {
        String result = null;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("traceId", locationId));
            result = doPost(nvps, C.API_TRAIL_BASE + C.API_TRAIL_DELETE_ONETRAIL);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);

        }
        return result;
    }


    /**
     * 获取轨迹分页列表
     */
    public String getTrailCatalog(@Nullable String traceName, int page, int pageSize) {
        // Blocking GET of one catalog page that returns the raw JSON, or null on any failure.
        String result;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            // traceName is encoded here because doGet joins values without encoding. A null name
            // is sent as an empty value, giving for example "traceName=&page=1&pageSize=20".
            nvps.add(new BasicNameValuePair("traceName", traceName == null ? "" : URLEncoder.encode(traceName, "utf-8")));
            // page and pageSize are sent as decimal text with no range check, so 0 or negative
            // values reach the server unchanged.
            nvps.add(new BasicNameValuePair("page", page + ""));
            nvps.add(new BasicNameValuePair("pageSize", pageSize + ""));
            result = doGet(nvps, C.API_TRAIL_BASE + C.API_TRAIL_CATALOG_GET);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            result = null;
        }
        return result;

    }

    /**
     * 上传单条轨迹
     */
    public String uploadOneTrail(TrailMap trailMap) {
        // Blocking form POST of a whole track: its metadata, its statistics, and the points from
        // getUncompressedPoints sent as traceList. Returns the raw JSON or null.
        String result = null;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("traceId", trailMap.getLocationId()));
            // doPost form-encodes every value, so, unlike the catalog GET, traceName is not
            // pre-encoded here.
            nvps.add(new BasicNameValuePair("traceName", trailMap.getTrailTitle()));
            nvps.add(new BasicNameValuePair("startName", trailMap.getTrailStartName()));
            nvps.add(new BasicNameValuePair("endName", trailMap.getTrailEndName()));
            nvps.add(new BasicNameValuePair("startTime", trailMap.getTrailStartTime()));
            nvps.add(new BasicNameValuePair("endTime", trailMap.getTrailEndTime()));
            // Numeric statistics go through String.valueOf, and totalTracePointCount goes through
            // string concatenation, which yields the same decimal text.
            nvps.add(new BasicNameValuePair("averageSpeed", String.valueOf(trailMap.getSpeed_averenge())));
            nvps.add(new BasicNameValuePair("fastSpeed", String.valueOf(trailMap.getSpeed_max())));
            nvps.add(new BasicNameValuePair("highestAltitude", String.valueOf(trailMap.getAltitude_highest())));
            nvps.add(new BasicNameValuePair("lowestAltitude", String.valueOf(trailMap.getAltitude_lowest())));
            nvps.add(new BasicNameValuePair("totalUp", String.valueOf(trailMap.getAltitude_diff_up())));
            nvps.add(new BasicNameValuePair("totalDown", String.valueOf(trailMap.getAltitude_diff_down())));
            nvps.add(new BasicNameValuePair("totalMetres", String.valueOf(trailMap.getTrailDistance())));
            nvps.add(new BasicNameValuePair("totalTime", trailMap.getTrailTotalTime()));
            nvps.add(new BasicNameValuePair("totalTracePointCount", trailMap.getTrailCount() + ""));
            nvps.add(new BasicNameValuePair("traceList", trailMap.getUncompressedPoints()));
            result = doPost(nvps, C.API_TRAIL_BASE + C.API_TRAIL_UPLOAD_ONETRAIL);
        } catch (Exception e) {
            // doPost already swallows its own exceptions, so this catch covers failures while
            // reading the TrailMap or the token.
            CrashReport.postCatchedException(e);
            LogUtils.e(CommonMethod.getTrace(e));
        }
        return result;
    }
}
