/*
 * Lists the files in the fixed import folder whose path contains "gpx" or "kml", lets the user
 * tick several of them, and turns each ticked file into a saved TrailMap when the import button is
 * pressed. Row clicks fill fileCheckedInfos, and importGpx walks that list on a worker thread. It
 * sends each path to translateToTrail for GPX or translateKmlToTrail for KML; both build
 * CardLocationDto points and pass them to saveTrailmap. saveTrailmap drops outlying points, works
 * out distance, altitude and speed figures, and stores the trail through TrailMapDaoImpl. The KML
 * path first needs findChildNode to fill the lineString and pointPlacemarks fields, and it fills
 * the names and latlngs fields that saveTrailmap later writes onto the trail.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.utils.DistanceUtil;
import com.valledex.dto.CardLocationDto;
import com.valledex.util.BdCommonMethod;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.trailmap.MultipleItemQuickAdapter;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.FileInfo;
import com.ixnorex.hailiao.entity.trail.MultipleItem;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.FileUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.trail.UnitUtil;
import com.ixnorex.hailiao.view.recycleview.DividerItemDecoration;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.tencent.bugly.crashreport.CrashReport;
import com.urizev.gpx.GPXParser;
import com.urizev.gpx.beans.GPX;
import com.urizev.gpx.beans.Route;
import com.urizev.gpx.beans.Track;
import com.urizev.gpx.beans.Waypoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.greenrobot.eventbus.EventBus;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SDCardActivity extends BaseActivity {
    @BindView(R.id.rlv_sd_card)
    RecyclerView rlv_sd_card;

    /**
     * Disabled by getEmptyView when the folder has nothing to import; clicking it runs importGpx.
     */
    @BindView(R.id.btn_file_gpx_import)
    Button btn_file_gpx_import;

    private MultipleItemQuickAdapter mAdapter;

    private String path;

    /**
     * Last LineString element met by findChildNode in document order; it is reset to null before
     * each KML parse, and a KML file without one ends in a caught exception, so nothing is saved
     * for it.
     */
    Element lineString = null;
    /**
     * Placemark elements that have a Point child, collected by findChildNode and cleared before
     * each KML parse.
     */
    List<Element> pointPlacemarks = new ArrayList<>();

    /**
     * Placemark names and point positions are appended while a KML file is read and cleared
     * before each checked file, so each saved trail carries only its own file's placemarks.
     */
    List<String> names = new ArrayList<>();
    List<LatLng> latlngs = new ArrayList<>();

    @OnClick(R.id.btn_file_gpx_import)
    void importGpx() {
       // Parsing and database writes run on a plain worker thread; the progress dialog shown here
       // is dismissed by that thread once every file has been handled.
       showProgress("请等待...");
       new Thread(new Runnable() {
           @Override
           public void run() {

               // Files are handled in the order they were ticked. Both translate methods catch
               // their own exceptions, so a bad file is reported and skipped while the rest still
               // import.
               for (FileInfo fileInfo : fileCheckedInfos) {
                    names.clear();
                    latlngs.clear();
                    // The format is chosen by a substring test on the whole path: any path
                    // containing "gpx" goes to the GPX parser, and all others go to the KML
                    // parser.
                    if(fileInfo.getFilePath().contains("gpx")){
                        translateToTrail(fileInfo.getFilePath());
                    }else{
                        translateKmlToTrail(fileInfo.getFilePath());
                    }
                }
               // Posted once after the loop, whatever happened to each file.
               EventBus.getDefault().post(new TrailMapEvent(0));
               // Closes the import-method screen by its class-name string, then this screen, and
               // opens the trail list in their place.
               MainApp.getInstance().finishActivity(TrailImportWayActivity.class.toString());
               dismissProgress();
               finish();
               startActivity(new Intent(getActivity(),TrailMapListActivity.class));
           }
        }).start();
    }

    /**
     * Every entry of the last folder shown, as returned by FileUtil.getFileInfosFromFileArray.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Files whose path contains "gpx" or "kml", appended in the same order as the type-2 rows in
     * mMultipleItems, so a row position indexes this list.
     */
    private List<FileInfo> fileGPXInfos = new ArrayList<>();
    /**
     * Ticked files in click order; a file is added when ticked and removed when unticked, and
     * importGpx reads this list.
     */
    private List<FileInfo> fileCheckedInfos = new ArrayList<>();
    /**
     * Rows for the adapter; showFiles rebuilds this list and then calls notifyDataSetChanged.
     */
    private List<MultipleItem> mMultipleItems = new ArrayList<>();
    private File mCurrentPathFile = null;
    private File mSDCardPath = null;

    public void updateSizAndCount() {
    }

    /**
     * Filters the folder through FileUtil.fileFilter and shows one type-2 row per non-directory
     * entry whose path contains "gpx" or "kml"; directories never become rows.
     */
    private void showFiles(File file) {
        mMultipleItems.clear();
        mCurrentPathFile = file;
        File[] files = FileUtil.fileFilter(file);
        // A null or empty result shows the empty view instead, and building that view also
        // disables the import button.
        if (files == null || files.length == 0) {
            mAdapter.setEmptyView(getEmptyView());
        } else {
            fileInfos = FileUtil.getFileInfosFromFileArray(files);

            for (int i = 0; i < fileInfos.size(); i++) {
                if (!fileInfos.get(i).isDirectory) {

                    if (fileInfos.get(i).getFilePath().contains("gpx") || fileInfos.get(i).getFilePath().contains("kml")) {
                        fileGPXInfos.add(fileInfos.get(i));
                        mMultipleItems.add(new MultipleItem(2, fileInfos.get(i)));
                    }
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the empty-state view with a title saying there is no trail file to import, and turns
     * off the import button so an empty folder cannot start an import.
     */
    private View getEmptyView() {
        View emptyview = getLayoutInflater().inflate(R.layout.msv_view_state_empty_trail, (ViewGroup) rlv_sd_card.getParent(), false);
        TextView tv_empty_title = (TextView) emptyview.findViewById(R.id.tv_empty_title);
        tv_empty_title.setText("您没有可导入的轨迹文件");
        btn_file_gpx_import.setEnabled(false);
        return emptyview;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_file;
    }

    @Override
    protected void viewsInit() {
        path = getIntent().getStringExtra("path");
        mSDCardPath = new File(C.HAILIAO_EXPLORER_GPX_IMPORT);
        rlv_sd_card.setLayoutManager(new LinearLayoutManager(this));
        rlv_sd_card.addItemDecoration(new DividerItemDecoration(
                this, 1, R.drawable.divider));
        mAdapter = new MultipleItemQuickAdapter(mMultipleItems);
        rlv_sd_card.setAdapter(mAdapter);
        if (mSDCardPath != null) {
            showFiles(mSDCardPath);
        }
        updateSizAndCount();
        rlv_sd_card.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A type-2 row is a file: a click flips its FileInfo check flag, keeps
                // fileCheckedInfos in step with that flag and sets the row's CheckBox to match.
                // Clicking a row twice adds the file and then removes it again.
                if (adapter.getItemViewType(position) == 2) {
                    boolean isCheck = fileGPXInfos.get(position).getIsCheck();
                    fileGPXInfos.get(position).setIsCheck(!isCheck);
                    if (fileGPXInfos.get(position).getIsCheck()) {
                        fileCheckedInfos.add(fileGPXInfos.get(position));
                        CheckBox checkBox = (CheckBox) (view.findViewById(R.id.cb_choose_trail_import));
                        checkBox.setChecked(true);
                    } else {
                        fileCheckedInfos.remove(fileGPXInfos.get(position));
                        CheckBox checkBox = (CheckBox) (view.findViewById(R.id.cb_choose_trail_import));
                        checkBox.setChecked(false);

                    }
                    updateSizAndCount();
                } else {
                    // Any other row type is opened as a folder, and the list is rebuilt from the
                    // path at that position.
                    showFiles(new File(fileGPXInfos.get(position).getFilePath()));
                }
            }
        });
    }

    /**
     * Reads the first track of a GPX file, or the first route when the file has no track, into
     * CardLocationDto points with zero speed and direction, and saves them under the file's base
     * name.
     */
    private void translateToTrail(String path) {
        GPXParser parser = new GPXParser();
        try (FileInputStream in = new FileInputStream(path)) {

            boolean SDcardState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            String trailName = "";
            if (SDcardState) {
                trailName = Environment.getExternalStorageDirectory().toString() + File.separator + "Hailiao" + File.separator + "我的轨迹2017-05-05 09:00:02.gpx";
            } else {
                trailName = Environment.getDownloadCacheDirectory().toString() + File.separator + "我的轨迹2017-05-05 09:00:02.gpx";
            }
            // try-with-resources closes the stream whether parsing succeeds or throws.
            GPX gpx = parser.parseGPX(in);
            Set<Track> tracks = gpx.getTracks();
            ArrayList<Waypoint> points = null;
            boolean istrack = true;
            // With no tracks, the first route is used and all its points get the same fixed 2070
            // time. A file with neither tracks nor routes makes next() throw
            // NoSuchElementException, which the catch below reports, and nothing is saved.
            if (tracks.size() == 0) {
                points = gpx.getRoutes().iterator().next().getRoutePoints();
                istrack = false;
            } else {
                // Only the first track is read; any later tracks in the file are ignored.
                points = tracks.iterator().next().getTrackPoints();
            }
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dfs.parse("2070-01-01 00:00:00");
            List<CardLocationDto> cardLocationDtos = new ArrayList<>();
            for (Waypoint point : points) {
                CardLocationDto cardLocationDto = new CardLocationDto();
                cardLocationDto.setAltitude(point.getElevation());
                cardLocationDto.setLongitude(point.getLongitude());
                cardLocationDto.setLatitude(point.getLatitude());
                cardLocationDto.setSpeed(0);
                cardLocationDto.setDirection(0);
                if (istrack) {
                    // Track points keep their own recorded time, turned into the message time text
                    // that saveTrailmap parses back.
                    cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(point.getTime()));
                } else {
                    cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(date));
                }
                LogUtils.e(cardLocationDto.getTimeHex());
                cardLocationDtos.add(cardLocationDto);
            }
            // The title is the text between the last '/' and ".gpx": "/sd/import/walk.gpx" gives
            // temppath "/walk.gpx", start 0, end 5 and title "walk". Without a lowercase ".gpx"
            // after the last slash, end is -1, substring throws and the file is skipped.
            int index = path.lastIndexOf("/");
            String temppath = path.substring(index);
            int start = temppath.indexOf("/");
            int end = temppath.indexOf(".gpx");
            String titleName = temppath.substring(start+1, end);
            saveTrailmap(cardLocationDtos, titleName, istrack);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
    }

    //kml service

    private void translateKmlToTrail(String filePath){
        try{
            // The coordinates text of the last LineString becomes the trail, and each Placemark
            // with a Point adds its name and position to the names and latlngs fields. A path that
            // does not exist is skipped without any report.
            File inputXml = new File(filePath);
            if (inputXml.exists()){
                SAXReader saxReader = new SAXReader();
                //不加载外部实体
                saxReader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = saxReader.read(inputXml);
                Element rootElement = document.getRootElement();
                // Both fields persist across files, so they are reset before the recursive walk
                // fills them for this document.
                lineString = null;
                pointPlacemarks.clear();
                findChildNode(rootElement);
                LogUtils.e("LineString",String.valueOf(lineString));
                // Each coordinates child of the LineString is saved as its own trail, and the
                // placemark pass below runs again for each such child.
                Iterator i = lineString.elementIterator("coordinates");
                while(i.hasNext()){
                    Element eCoor = (Element)i.next();
                    String tempCoordinates = eCoor.getTextTrim();
                    //按分割符,分割开
                    String[] tempStr = tempCoordinates.split(",");
                    //将数组转成集合
                    List<String> altitudes = new ArrayList<>();
                    List<String> tempList = Arrays.asList(tempStr);
                    List<String> coorDinates = new ArrayList<>(tempList);
                    // Placemark children are read in document order: a Point's coordinates are
                    // split as longitude,latitude into a LatLng, and a name adds its text. The two
                    // lists are filled separately, so they pair by index only when each such
                    // placemark has exactly one name.
                    for (Element eP : pointPlacemarks) {
                        Iterator iChild = eP.elementIterator();
                        while(iChild.hasNext()){
                            Element tempP = (Element)iChild.next();
                            if(tempP.getName().equals("Point")){
                                Iterator iP = tempP.elementIterator("coordinates");
                                while (iP.hasNext()){
                                    Element eP2 = (Element) iP.next();
                                    String temp = eP2.getTextTrim();
                                    //按分割符,分割开
                                    String[] tempP2Str = temp.split(",");
                                    double longitude = Double.parseDouble(tempP2Str[0]);
                                    double latitude = Double.parseDouble(tempP2Str[1]);
                                    LatLng latlng = new LatLng();
                                    latlng.setLatitude(latitude);
                                    latlng.setLongitude(longitude);
                                    this.latlngs.add(latlng);
                                }
                            }else if(tempP.getName().equals("name")){
                                this.names.add(tempP.getTextTrim());
                            }

                        }
                    }
                    //解决坐标上的数值不端正问题。
                    for (int j = 0; j < coorDinates.size(); j++) {
                        // KML tuples are "lon,lat,alt" separated by spaces, so splitting on commas
                        // fuses each altitude with the next longitude. For "1,2,3 4,5,6 7,8,9" the
                        // pieces are 1, 2, "3 4", 5, "6 7", 8, 9. Even slots that hold a space are
                        // split, which keeps longitudes 4 and 7 and moves altitudes 3 and 6 out.
                        // This relies on every tuple having three values and single spaces between
                        // tuples.
                        if(j%2==0){
                            if(coorDinates.get(j).contains(" ")){
                                String[] temp = coorDinates.get(j).split(" ");
                                coorDinates.set(j, temp[1]);
                                altitudes.add(temp[0]);
                            }
                        }
                        // Under that layout the last piece is an altitude: it is moved out and the
                        // loop stops. In the example this leaves 1,2,4,5,7,8, which the next loop
                        // pairs as (1,2), (4,5) and (7,8).
                        if(j == coorDinates.size()-1){
                            altitudes.add(coorDinates.get(j));
                            coorDinates.remove(coorDinates.size()-1);
                            break;
                        }
                    }
                    List<String> Latitudes = new ArrayList<>();
                    List<String> Longitudes = new ArrayList<>();
                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Every KML point gets this same fixed time, and the trail is saved with
                    // istrack false.
                    Date date = dfs.parse("2070-01-01 00:00:00");
                    for (int j = 0; j < coorDinates.size(); j=j+2) {
                        Longitudes.add(coorDinates.get(j));
                        Latitudes.add(coorDinates.get(j+1));
                    }
                    List<CardLocationDto> cardLocationDtos = new ArrayList<>();
                    // One point per altitude, with the longitude and latitude lists indexed in
                    // step with it.
                    for(int k=0;k<altitudes.size();k++){
                        CardLocationDto cardLocationDto = new CardLocationDto();
                        cardLocationDto.setLongitude(Double.valueOf(Longitudes.get(k)));
                        cardLocationDto.setLatitude(Double.valueOf(Latitudes.get(k)));
                        cardLocationDto.setAltitude(Double.valueOf(altitudes.get(k)));
                        cardLocationDto.setSpeed(0);
                        cardLocationDto.setDirection(0);
                        cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(date));
                        cardLocationDtos.add(cardLocationDto);
                    }
                    // The title is the text between the last '/' and ".kml":
                    // "/sd/import/route.kml" becomes "/route.kml", end is 6 and the title is
                    // "route".
                    int index = filePath.lastIndexOf("/");
                    filePath = filePath.substring(index);
                    int end = filePath.indexOf(".kml");
                    String titleName = filePath.substring(1, end);
                    saveTrailmap(cardLocationDtos, titleName, false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 统计轨迹的距离、海拔和速度并保存轨迹。
     * 与上一个保留点相距超过18666米的点会被舍弃。
     */
    private void saveTrailmap(List<CardLocationDto> tempTrailDtoList, String titlename, boolean istrack) {
        SimpleDateFormat sdfd = new SimpleDateFormat("yyMMddHHmmss");
        List<TrailPointDto> trailPointDtoList = new ArrayList<>();
        // Position and parsed time of the last kept point; each new point is measured from it and,
        // if kept, becomes the new anchor.
        com.baidu.mapapi.model.LatLng latLng_first = null;
        Long latLng_first_time = 0L;
        double trailDistance = 0;
        double speed_max = 0;

        double altitude_diff_up = 0;
        double altitude_diff_down = 0;
        double altitude_highest = 0;
        double altitude_lowest = 0;
        int countTemp = 0;
        for (CardLocationDto cardLocationDto : tempTrailDtoList) {
            countTemp++;
            boolean isOverDistance = false;
            TrailPointDto trailPointDto = new TrailPointDto();
            trailPointDto.setAltitude(cardLocationDto.getAltitude());
            trailPointDto.setDirection((double) cardLocationDto.getDirection());
            trailPointDto.setLatitude(cardLocationDto.getLatitude());
            trailPointDto.setLongitude(cardLocationDto.getLongitude());
            trailPointDto.setSpeed((double) cardLocationDto.getSpeed());
            trailPointDto.setCreatedTime(cardLocationDto.getTimeHex());
            // The first point is always kept and seeds the anchor, the altitude range and the
            // speed maximum.
            if (trailPointDtoList.isEmpty()) {
                latLng_first = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                // "20" plus the stored time text is parsed as yyyyMMddHHmmss, so that text is read
                // as a two-digit-year yyMMddHHmmss timestamp.
                latLng_first_time = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                altitude_highest = trailPointDto.getAltitude();
                altitude_lowest = trailPointDto.getAltitude();
                speed_max = trailPointDto.getSpeed();
            } else {
                com.baidu.mapapi.model.LatLng latLng_secondTemp = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                double distanceTemp = DistanceUtil.getDistance(latLng_first, latLng_secondTemp);
                double time_distanceTemp = (distanceTemp / (double) (Long.valueOf(Long.valueOf(CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss"))
                        - (latLng_first_time)).longValue())) * 1000 * 10;
                // A dropped point leaves the anchor unchanged, so the next point is again measured
                // from the last kept one. A dropped point adds nothing to the distance or the
                // altitude range.
                if (distanceTemp > 18666) {
                    isOverDistance = true;
                }

                if (!isOverDistance) {
                    if (altitude_highest < trailPointDto.getAltitude()) {
                        altitude_highest = trailPointDto.getAltitude();
                    }
                    if (altitude_lowest > trailPointDto.getAltitude()) {
                        altitude_lowest = trailPointDto.getAltitude();
                    }

                    com.baidu.mapapi.model.LatLng latLng_second = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                    Long latLng_details_time = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                    Long latLng_interval_timeTemp = (latLng_details_time - latLng_first_time);
                    LogUtils.e("time_first" + latLng_first_time + "time_second" + latLng_details_time + "time_diff" + latLng_interval_timeTemp);
                    double distance = DistanceUtil.getDistance(latLng_first, latLng_second);
                    LogUtils.e("time_first_distance" + distance);
                    // Distance over elapsed time, scaled by 1000 and then by 10. When the two
                    // times are equal, the division gives Infinity or NaN, and the interval check
                    // below keeps that out of speed_max.
                    double time_distance = (distance / (double) latLng_interval_timeTemp.longValue()) * 1000 * 10;
                    LogUtils.e("time_first_speed_second" + time_distance + "speed_gps" + cardLocationDto.getSpeed());

                    // The total is the sum of legs between consecutive kept points, in metres as
                    // DistanceUtil returns them.
                    trailDistance += distance;
                    LogUtils.e("距离开始" + latLng_first.latitude + "结束" + latLng_second.latitude, "此次相差" + distance + "总共相差" + trailDistance);
                    latLng_first = latLng_second;
                    latLng_first_time = latLng_details_time;

                    if (latLng_interval_timeTemp.longValue() != 0 && time_distance > speed_max) {
                        speed_max = time_distance;
                    }
                }
            }

            if (!isOverDistance) {
                trailPointDtoList.add(trailPointDto);
            }

            // Totals are built only when the last input point has been handled, so an empty input
            // list saves nothing.
            if (countTemp == tempTrailDtoList.size()) {
                try {
                    List<Double> sampleList = new ArrayList<>();
                    // Altitude is sampled at both ends and at local peaks and valleys of the kept
                    // points. Ties count, so flat runs are sampled too, while points on a steady
                    // slope are skipped.
                    for (int i = 0; i < trailPointDtoList.size(); i++) {
                        if (i == 0 || i == trailPointDtoList.size() - 1) {
                            sampleList.add(trailPointDtoList.get(i).getAltitude());
                        } else {
                            Double lastPointHeight = trailPointDtoList.get(i - 1).getAltitude();
                            Double currentHeight = trailPointDtoList.get(i).getAltitude();
                            Double nextPointHeight = trailPointDtoList.get(i + 1).getAltitude();
                            if (currentHeight >= lastPointHeight && currentHeight >= nextPointHeight) {
                                sampleList.add(currentHeight);
                            } else if (currentHeight <= lastPointHeight && currentHeight <= nextPointHeight) {
                                sampleList.add(currentHeight);
                            } else {
                            }
                        }
                    }
                    // Climb and descent add only steps of at least 10 between consecutive samples.
                    // Altitudes 100, 105, 130, 120 sample to 100, 130, 120, giving 30 up and 10
                    // down. A step of 5 would be dropped, not carried over to the next step.
                    for (int i = 0; i < sampleList.size(); i++) {
                        if (i == 0) {
                            altitude_diff_down = 0;
                            altitude_diff_up = 0;
                        } else {
                            double TrailAltitudeDifference = sampleList.get(i) - sampleList.get(i - 1);
                            if (TrailAltitudeDifference >= 10) {
                                altitude_diff_up += TrailAltitudeDifference;
                            } else if (TrailAltitudeDifference <= -10) {
                                altitude_diff_down -= TrailAltitudeDifference;
                            } else {
                            }
                        }
                    }
                    //保存轨迹数据
                    TrailMap trailMap = new TrailMap();
                    trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
                    // The id is the phone, '_', the current time in MSG_TIME_FORMAT and Math.floor
                    // of a random value below 10000. Math.floor returns a double, so the id ends
                    // with a number such as "4821.0".
                    trailMap.setLocationId(MainApp.getInstance().getUserPhone() + "_" + CalendarUtils.getTime(System.currentTimeMillis(), CalendarUtils.MSG_TIME_FORMAT) + Math.floor(Math.random() * 10000));
                    trailMap.setIsBackuped(false);
                    trailMap.setIsFromNet(false);
                    // Start and end times come from the first and last input points, including any
                    // point that was dropped for distance.
                    String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(tempTrailDtoList.get(0).getTimeHex());
                    String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(tempTrailDtoList.get(tempTrailDtoList.size() - 1).getTimeHex());
                    trailMap.setTrailEndTime(calendar_End);

                    trailMap.setTrailStartTime(calendar_Start);
                    String diff = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
                    LogUtils.e("时间差--------------------》" + diff);
                    trailMap.setTrailTotalTime(diff);

                    // The average is the kept distance over the CompareTime span, scaled by 10
                    // before conversion. Route and KML trails store zero for both average and
                    // maximum speed.
                    int timeMillions = CalendarUtils.CompareTime(calendar_Start, calendar_End);
                    double speed_averenge = trailDistance / timeMillions;
                    trailMap.setSpeed_averenge(istrack ? UnitUtil.dmsSpeedToKmh(10 * speed_averenge) : 0);
                    LogUtils.e("速度平均" + speed_averenge + "时间" + timeMillions);
                    // Stored in kilometres from the total in metres.
                    trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));

                    trailMap.setAltitude_diff_down(UnitUtil.roundIng(altitude_diff_down));
                    trailMap.setAltitude_diff_up(UnitUtil.roundIng(altitude_diff_up));
                    trailMap.setAltitude_highest(UnitUtil.roundIng(altitude_highest));
                    trailMap.setAltitude_lowest(UnitUtil.roundIng(altitude_lowest));
                    trailMap.setSpeed_max(istrack ? UnitUtil.dmsSpeedToKmh(speed_max) : 0);
                    // The first position comes from the kept list, while the last position comes
                    // from the final input point, which may have been dropped.
                    trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());
                    trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
                    trailMap.setLastLatitude(trailPointDto.getLatitude());
                    trailMap.setLastLonitude(trailPointDto.getLongitude());

                    // The kept points are stored as one JSON string, and trailCount is their
                    // number.
                    String trailPoints = new Gson().toJson(trailPointDtoList);
                    trailMap.setTrailPoints(trailPoints);
                    trailMap.setTrailTitle(titlename);
                    trailMap.setInterrupted(false);
                    trailMap.setTrailCount(trailPointDtoList.size());

                    // Placemark data is attached only when present. For GPX files importGpx has
                    // already cleared both lists, so none is stored.
                    if (latlngs != null && latlngs.size() != 0) {
                        String str_latlngs = new Gson().toJson(latlngs);
                        trailMap.setPointLatlngList(str_latlngs);
                    }

                    if (names != null && names.size() != 0) {
                        String str_names = new Gson().toJson(names);
                        trailMap.setPointNameList(str_names);
                    }

                    // A failure anywhere in this block is reported through CrashReport and does
                    // not stop the import of later files.
                    TrailMapDaoImpl trailMapDao = new TrailMapDaoImpl();
                    trailMapDao.save(trailMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        }

    }

    /**
     * Walks the element tree depth-first. Each LineString overwrites lineString, so the last one
     * in document order is kept, and each Placemark with a direct Point child is added to
     * pointPlacemarks. The walk still descends into matched elements.
     */
    private void findChildNode(Element e){
        if (e.elements().size() > 0) {
            /***
             * 获取当前元素下的所有节点
             */
            Iterator i =e.elementIterator();
            while (i.hasNext()) {
                Element temp=(Element)i.next();
                if(temp.getName().equals("LineString")){
                    lineString = temp;
                }else if(temp.getName().equals("Placemark") && temp.element("Point")!=null){
                    pointPlacemarks.add(temp);
                }
                findChildNode(temp);
            }
        }
    }
}
