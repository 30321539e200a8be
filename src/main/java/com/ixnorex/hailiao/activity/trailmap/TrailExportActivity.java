/*
 * Writes the current trail to a GPX or KML file, then either shares that file or shows where it
 * was stored. Each export row first asks for storage write permission. transferTrailmap then runs
 * an AsyncTask that decodes the trail's point JSON, builds the document off the main thread, and
 * returns the file path, or null on failure. onPostExecute hides the progress and, for a non-null
 * path, calls goShare when the "toShare" extra was set and goExport otherwise. The trail is read
 * once from the shared InitialDtoTrailParams holder in datasInit.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.share.AndroidShare;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.urizev.gpx.GPXParser;
import com.urizev.gpx.beans.GPX;
import com.urizev.gpx.beans.Track;
import com.urizev.gpx.beans.Waypoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import rx.functions.Action1;

/**
 * 轨迹导出
 */

public class TrailExportActivity extends BaseRxActivity {


    @BindView(R.id.rlyt_trail_kml)
    ViewGroup rlyt_trail_kml;
    @BindView(R.id.rlyt_trail_gpx)
    ViewGroup rlyt_trail_gpx;
    @BindView(R.id.tv_trail_export_title)
    TextView tv_trail_export_title;
    /**
     * Its title names both the output file and the exported track or document.
     */
    private TrailMap mTrailMap;
    /**
     * Taken from the "toShare" extra. It changes the heading and decides whether a finished file
     * is shared or reported on the completion screen.
     */
    private boolean toShare = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_export;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        mTrailMap = InitialDtoTrailParams.getInstance().tempTraimap;
        toShare = getIntent().getBooleanExtra("toShare", false);
        if (toShare) {
            tv_trail_export_title.setText("分享轨迹文件");
        }
    }

    @Override
    protected void showContent() {

    }

    @OnClick(R.id.rlyt_trail_kml)
    void exportKml() {
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // If permission is denied, nothing happens and no progress is shown.
                        if (aBoolean) {
                            showProgress("请等待...");
                            transferTrailmap("kml");
                        }

                    }
                });
    }

    @OnClick(R.id.rlyt_trail_gpx)
    void exportGpx() {
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            showProgress("请等待...");
                            transferTrailmap("gpx");
                        }

                    }
                });
    }

    @SuppressLint("StaticFieldLeak")
    private void transferTrailmap(final String type) {
        // With no trail in the shared holder there is nothing to export, so the screen closes;
        // onDestroy cancels the progress dialog.
        if (mTrailMap == null) {
            finish();
            return;
        }
        AsyncTask<Void, Void, String> transferTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String filePath = null;
                // When external storage is mounted, the file goes into a "Hailiao" folder at its
                // root. Otherwise it goes straight into the download cache directory, with no such
                // folder.
                final boolean hasSDCard = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
                // A GPX request with a null title skips both branches and reaches the final else,
                // which returns null. Nothing follows except hiding the progress.
                if (type.equals("gpx") && mTrailMap.getTrailTitle() != null) {
                    if (hasSDCard) {
                        filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "Hailiao" + File.separator + mTrailMap.getTrailTitle() + ".gpx";
                    } else {
                        filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + mTrailMap.getTrailTitle() + ".gpx";
                    }
                    // The folder chain is created before the stream opens. The mkdirs result is
                    // ignored, so a failure shows up as an IOException from FileOutputStream.
                    new File(filePath).getParentFile().mkdirs();
                    final GPXParser gpxParser = new GPXParser();
                    try {
                        FileOutputStream out = new FileOutputStream(filePath);
                        GPX gpx = new GPX();
                        gpx.setCreator("GPSBabel - http://www.gpsbabel.org");
                        gpx.setVersion("1.1");
                        Track track = new Track();
                        track.setName(mTrailMap.getTrailTitle());
                        ArrayList<Waypoint> waypoints = new ArrayList<>();
                        // All points are decoded from the uncompressed JSON into memory before any
                        // are written.
                        List<TrailPointDto> trailPointDtos = GsonUtil.jsonToList(mTrailMap.getUncompressedPoints(), TrailPointDto.class);
                        // Each point becomes one track point of a single track, in JSON list
                        // order.
                        for (TrailPointDto point : trailPointDtos) {
                            Waypoint waypoint = new Waypoint();
                            waypoint.setLatitude(point.getLatitude());
                            waypoint.setLongitude(point.getLongitude());
                            waypoint.setElevation(point.getAltitude());
                            // The stored stamp gets "20" in front so that a yyMMddHHmmss value
                            // matches the four-digit-year pattern: 12 characters become the 14 the
                            // pattern expects. The result is read as UTC.
                            waypoint.setTime(CalendarUtils.stringToDateUTC("20" + point.getCreatedTime(), "yyyyMMddHHmmss"));
                            waypoints.add(waypoint);
                        }
                        track.setTrackPoints(waypoints);
                        // GPX keeps tracks in a set; this one holds exactly one track.
                        HashSet<Track> tracks = new HashSet<>();
                        tracks.add(track);
                        gpx.setTracks(tracks);
                        gpxParser.writeGPX(gpx, out);
                        out.close();
                    } catch (IOException | ParserConfigurationException | TransformerException e) {
                        // On failure no path is returned, so onPostExecute neither shares nor
                        // reports the file.
                        filePath = null;
                        TrailExportActivity.this.dismissProgress();
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                } else if (type.equals("kml")) {
                    if (hasSDCard) {
                        filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "Hailiao" + File.separator + mTrailMap.getTrailTitle() + ".kml";
                    } else {
                        filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + mTrailMap.getTrailTitle() + ".kml";
                    }
                    new File(filePath).getParentFile().mkdirs();
                    // Pretty-printed output with UTF-8 declared, so the Chinese folder, placemark
                    // and description text is written in the stated encoding.
                    OutputFormat outFmt = OutputFormat.createPrettyPrint();
                    outFmt.setEncoding("utf-8");
                    try {
                        FileOutputStream out = new FileOutputStream(filePath);
                        Element rootNode = DocumentHelper.createElement("kml");
                        Document document = DocumentHelper.createDocument(rootNode);//KML根节点
                        rootNode.addAttribute("xmlns", "http://www.opengis.net/kml/2.2");
                        rootNode.addAttribute("xmlns:gx", "http://www.google.com/kml/ext/2.2");
                        // Builds the nesting Document > Folder > Placemark > LineString >
                        // coordinates, so the whole trail is one line string.
                        Element el_Document = rootNode.addElement("Document");
                        Element el_Document_Name_Text = el_Document.addAttribute("id", "HailiaoKML").addElement("name");
                        el_Document_Name_Text.addText(mTrailMap.getTrailTitle());
                        //Folder
                        Element el_Folder = el_Document.addElement("Folder");
                        el_Folder.addAttribute("id", "HailiaoLineStringFolder");
                        Element el_Folder_Name_Text = el_Folder.addElement("name");
                        el_Folder_Name_Text.addText("导航线");
                        //Placemark
                        Element el_Placemark = el_Folder.addElement("Placemark");
                        Element el_Placemark_Name = el_Placemark.addElement("name");
                        el_Placemark_Name.addText("片段1");
                        Element el_Placemark_Descprition = el_Placemark.addElement("description");
                        Element el_div = el_Placemark_Descprition.addElement("div");
                        // The description uses the trail's stored point count and distance, not
                        // the number of points decoded below. Distance is labelled in kilometres.
                        el_div.addText("轨迹点数：" + mTrailMap.getTrailCount());
                        Element el_div2 = el_Placemark_Descprition.addElement("div");
                        el_div2.addText("本程里程：" + mTrailMap.getTrailDistance() + "千米");
                        Element el_Placemark_LineString = el_Placemark.addElement("LineString");
                        Element el_Placemark_LineString_Coordinates = el_Placemark_LineString.addElement("coordinates");
                        List<TrailPointDto> trailPointDtos = GsonUtil.jsonToList(mTrailMap.getUncompressedPoints(), TrailPointDto.class);
                        List<String> longitudes = new ArrayList<>();
                        List<String> lagitudes = new ArrayList<>();
                        List<String> altitudes = new ArrayList<>();
                        // Splits the points into three parallel lists of equal length, which the
                        // next loop reads by the same index.
                        for (TrailPointDto point : trailPointDtos) {
                            longitudes.add(String.valueOf(point.getLongitude()));
                            lagitudes.add(String.valueOf(point.getLatitude()));
                            altitudes.add(String.valueOf(point.getAltitude()));
                        }
                        String p = "";
                        // KML writes each coordinate as longitude,latitude,altitude, separated by
                        // spaces. For example, longitude 120.1, latitude 30.2 and altitude 5.0
                        // append "120.1,30.2,5.0 ", so the text ends with a space after the last
                        // point.
                        for (int i = 0; i < longitudes.size(); i++) {
                            p = p + longitudes.get(i) + "," + lagitudes.get(i) + "," + altitudes.get(i) + " ";
                        }
                        el_Placemark_LineString_Coordinates.addText(p);
                        // The document is written through the pretty-print format. Closing the
                        // writer flushes its output before the stream is closed.
                        final XMLWriter xmlWriter = new XMLWriter(out, outFmt);
                        xmlWriter.write(document);
                        xmlWriter.close();
                        out.close();
                    } catch (Exception e) {
                        filePath = null;
                        e.printStackTrace();
                        TrailExportActivity.this.dismissProgress();
                        CrashReport.postCatchedException(e);
                    }
                } else {
                    // Reached for type strings other than "gpx" and "kml", and for GPX with a null
                    // title.
                    filePath = null;
                }
                return filePath;
            }

            @Override
            protected void onPostExecute(String filePath) {
                // Runs on the main thread and hides the progress for every outcome, including a
                // null path.
                TrailExportActivity.this.dismissProgress();
                if (filePath != null) {
                    if (toShare) {
                        goShare(filePath);
                    } else {
                        goExport(filePath);
                    }
                }
            }
        };
        transferTask.execute((Void) null);
    }

    /**
     * Asks for the storage permission again before building the share dialog. If permission is
     * denied, nothing is shown.
     */
    private void goShare(final String filePath) {
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            /**自定义分享**/
                            AndroidShare as = new AndroidShare(getActivity(), "来自北斗海聊的轨迹分享", filePath);
                            View view = getLayoutInflater().inflate(R.layout.activity_android_share, null);
                            as.setContentView(view);
                            Window dialogWindow = as.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            // Stretches the share dialog to full width. Touching outside it
                            // dismisses it.
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            dialogWindow.setAttributes(lp);
                            as.setCanceledOnTouchOutside(true);
                            as.show();
                        }

                    }
                });
    }

    private void goExport(final String filePath) {
        Intent intent = new Intent(getActivity(), TrailExportCompleteActivity.class);
        // The title is passed without the ".gpx" or ".kml" extension.
        intent.putExtra("fileName", mTrailMap.getTrailTitle());
        final String regx = "Hailiao";
        // The shown location starts at the "Hailiao" folder. For example,
        // "/storage/emulated/0/Hailiao/Trip.gpx" gives "Hailiao/Trip.gpx".
        final int index = filePath.indexOf(regx);
        // Paths outside the app folder (no SD card) are shown in full
        final String relativePath = index >= 0 ? filePath.substring(index) : filePath;
        intent.putExtra("fileLocation", relativePath);
        startActivity(intent);
    }

}
