/*
 * Imports a GPX or KML file into a TrailMap record for the trail feature. translateToTrail reads
 * the first track with the GPX parser, or the first route when there is no track.
 * translateKMLToTrail walks the KML tree with dom4j through findChildNode. Both turn the points
 * into CardLocationDto objects and pass them to saveTrailmap, which drops jumps, totals distance,
 * speed and climb, and serializes the kept points to JSON. The KML path shares state with
 * saveTrailmap through instance fields: findChildNode fills lineString and pointPlacemarks, the
 * placemark loop fills latlngs and names, saveTrailmap copies the last two into the result, and
 * the import then clears all four.
 */
package com.ixnorex.hailiao.util.gpx;

import com.baidu.mapapi.utils.DistanceUtil;
import com.valledex.dto.CardLocationDto;
import com.valledex.util.BdCommonMethod;
import com.google.gson.Gson;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.trail.UnitUtil;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 脚步文件  工具类
 *
 */

public class GpxUtils {
    /**
     * Single shared instance; because the KML parse state lives in instance fields, every caller
     * of getInstance shares that state.
     */
    private static GpxUtils gpxUtils;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GpxUtils getInstance() {
        if (gpxUtils == null) {
            gpxUtils = new GpxUtils();
        }
        return gpxUtils;
    }

    /**
     * Parses the GPX file at path into a TrailMap. It returns null when the file is missing, has
     * neither track nor route, has no points, or when anything else throws, and reports the
     * exception to CrashReport.
     */
    public TrailMap translateToTrail(String path) {
        GPXParser parser = new GPXParser();
        GPX gpx = null;
        ArrayList<Waypoint> waypoints;
        boolean isTrack;
        TrailMap trailMap = new TrailMap();
        try (FileInputStream in = new FileInputStream(path)) {
            gpx = parser.parseGPX(in);
            Set<Track> tracks = gpx.getTracks();
            // With at least one track, the track the set's iterator yields first is used and its
            // points keep their own times; otherwise the first route is taken, and with no routes
            // either, next() throws and the catch returns null.
            if (tracks.size() == 0) {
                Route route = gpx.getRoutes().iterator().next();
                waypoints = route.getRoutePoints();
                isTrack = false;
            } else {
                Track track = tracks.iterator().next();
                waypoints = track.getTrackPoints();
                isTrack = true;
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            // Route points are all stamped with this one fixed date instead of their own times, so
            // saveTrailmap sees zero time gaps; their speeds are then set to 0 because isTrack is
            // false.
            Date date = df.parse("2070-01-01 00:00:00");
            List<CardLocationDto> cardLocationDtos = new ArrayList<>();
            for (Waypoint waypoint : waypoints) {
                CardLocationDto cardLocationDto = new CardLocationDto();
                cardLocationDto.setAltitude(waypoint.getElevation());
                cardLocationDto.setLongitude(waypoint.getLongitude());
                cardLocationDto.setLatitude(waypoint.getLatitude());
                // Speed and direction are not read from the file and stay zero for every point.
                cardLocationDto.setSpeed(0.0);
                cardLocationDto.setDirection(0.0);

                if (isTrack) {
                    cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(waypoint.getTime()));
                } else {
                    cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(date));
                }
                LogUtils.e(cardLocationDto.getTimeHex());

                cardLocationDtos.add(cardLocationDto);
            }
            // The title is the part between the last '/' and '.gpx'. For /sdcard/trails/hike.gpx,
            // substring(index) gives "/hike.gpx", indexOf finds 5, and substring(1, 5) yields
            // "hike"; a path without '/' or '.gpx' makes substring throw, and the method returns
            // null.
            int index = path.lastIndexOf("/");
            String trailTitle = path.substring(index);
            index = trailTitle.indexOf(".gpx");
            trailTitle = trailTitle.substring(1, index);
            trailMap = saveTrailmap(cardLocationDtos, trailTitle, isTrack);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            trailMap = null;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            trailMap = null;
        }
        return trailMap;
    }

    /**
     * Builds a TrailMap with distance, speed and altitude statistics from the raw points, and
     * returns null for an empty list or when building the result throws. The result is built and
     * returned on the last loop iteration, so the final return null runs only for an empty list.
     */
    public TrailMap saveTrailmap(List<CardLocationDto> tempTrailDtoList, String titleName, boolean isTrack) {
        LogUtils.e("跑进了saveTrailmap", "进来了");
        TrailPointDto trailPointDto;
        List<TrailPointDto> trailPointDtoList = new ArrayList<>();

        com.baidu.mapapi.model.LatLng latLng_first = null;
        com.baidu.mapapi.model.LatLng latLng_second;
        // latLng_first and time_first always hold the last point that was kept, so each new point
        // is measured against it rather than against the previous input point.
        Long time_first = 0L, time_second;
        Long time_diff;
        double distance, trailDistance = 0, speed_second, speed_max = 0;
        double altitude_diff_up = 0, altitude_diff_down = 0, altitude_highest = 0, altitude_lowest = 0;
        boolean isOverDistance;
        int count = 0;

        for (CardLocationDto tempTrailDto : tempTrailDtoList) {
            count++;
            isOverDistance = false;
            trailPointDto = new TrailPointDto(tempTrailDto);

            // The first point is always kept and seeds the reference position, time, altitude
            // range and maximum speed.
            if (trailPointDtoList.isEmpty()) {
                latLng_first = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                time_first = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                altitude_highest = altitude_lowest = trailPointDto.getAltitude();
                speed_max = trailPointDto.getSpeed();
            } else {
                com.baidu.mapapi.model.LatLng latLng_secondTemp = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                double distanceTemp = DistanceUtil.getDistance(latLng_first, latLng_secondTemp);
                double time_first_distance_second = distanceTemp / (CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss") - time_first) * 1000 * 10;
                // A point more than 18666 metres from the last kept point counts as a jump: it is
                // dropped and does not move the reference, so the next point is compared with the
                // same kept point.
                if (distanceTemp > 18666) isOverDistance = true;
                LogUtils.e("轨迹相关~", String.valueOf(isOverDistance));
                if (isOverDistance == false) {
                    LogUtils.e("轨迹相关~", "更新");

                    if (altitude_highest < trailPointDto.getAltitude()) {
                        altitude_highest = trailPointDto.getAltitude();
                    }
                    if (altitude_lowest > trailPointDto.getAltitude()) {
                        altitude_lowest = trailPointDto.getAltitude();
                    }

                    latLng_second = new com.baidu.mapapi.model.LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                    time_second = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                    time_diff = time_second - time_first;

                    LogUtils.e("time_first" + time_first + "time_second" + time_second + "time_diff" + time_diff);

                    distance = DistanceUtil.getDistance(latLng_first, latLng_second);
                    LogUtils.e("time_first_distance" + distance);
                    // Speed is distance over the time gap, scaled by 1000 * 10: 50 m over a gap of
                    // 10000 gives 50 / 10000 * 10000 = 50. When two points share a time, the
                    // double division yields Infinity or NaN instead of throwing, and the
                    // time_diff check below keeps that out of speed_max.
                    speed_second = distance / time_diff * 1000 * 10;

                    LogUtils.e("time_first_speed_second" + speed_second + "speed_gps" + tempTrailDto.getSpeed());
                    if (!(Math.abs(distance) <= 5) && !(Math.abs(speed_second) > 3111) && Math.abs(time_diff) <= 3600 * 1000 * 10 && !(trailPointDto.getDirection() > 360) || trailPointDtoList.size() < tempTrailDtoList.size()) {
                    }
                    // Every kept point after the first adds its distance from the previous kept
                    // point.
                    trailDistance += distance;

                    LogUtils.e("距离开始" + latLng_first.latitude + "结束" +
                            latLng_second.latitude, "此次相差" + distance + "总共相差" + trailDistance);
                    latLng_first = latLng_second;
                    time_first = time_second;

                    if (time_diff.longValue() != 0 && speed_second > speed_max) {
                        speed_max = speed_second;
                    }
                }
            }
            // Only jump points are left out; every other point, the first included, goes into the
            // list that is measured and serialized below.
            if (!isOverDistance) {
                trailPointDtoList.add(trailPointDto);
            }

            // The summary is built once, on the last input point, after all filtering; returning
            // from inside the loop ends the method there.
            if (count == tempTrailDtoList.size()) {
                LogUtils.e("轨迹相关~", "最后一个点，保存 count:" + count);
                TrailMap trailMap;
                try {
                    List<Double> list_simple = new ArrayList<>();
                    // The altitude profile is reduced to its first and last values plus each local
                    // peak or valley, so steps inside a steady climb do not count. For 100, 110,
                    // 120, 115 it keeps 100, 120 (a peak) and 115, and drops 110.
                    for (int i = 0; i < trailPointDtoList.size(); i++) {
                        if (i == 0 || i == trailPointDtoList.size() - 1) {
                            list_simple.add(trailPointDtoList.get(i).getAltitude());
                        } else {
                            Double y1 = trailPointDtoList.get(i - 1).getAltitude();
                            Double y2 = trailPointDtoList.get(i).getAltitude();
                            Double y3 = trailPointDtoList.get(i + 1).getAltitude();
                            if ((y2 >= y1 && y2 >= y3)) {
                                list_simple.add(y2);
                            } else if ((y2 <= y1 && y2 <= y3)) {
                                list_simple.add(y2);
                            }
                        }
                    }
                    // Only rises of at least 10 between consecutive kept values add to the climb,
                    // and only drops of at least 10 add to the descent, both as positive totals.
                    // For 100, 120, 115 the climb is 20 and the 5-unit drop is ignored.
                    for (int j = 0; j < list_simple.size(); j++) {
                        if (j == 0) {
                            altitude_diff_up = 0;
                            altitude_diff_down = 0;
                        } else {
                            double temp = (list_simple.get(j) - list_simple.get(j - 1));
                            if (temp >= 10) {
                                altitude_diff_up += temp;
                            } else if (temp <= (-10)) {
                                altitude_diff_down -= temp;
                            }
                        }
                    }
                    trailMap = new TrailMap();

                    trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
                    // The location id is the user phone, an underscore, the current time in
                    // MSG_TIME_FORMAT and a random number below 10000; Math.floor returns a
                    // double, so that number ends in ".0", as in 4821.0.
                    trailMap.setLocationId(MainApp.getInstance().getUserPhone() + "_" + CalendarUtils.getTime(System.currentTimeMillis(), CalendarUtils.MSG_TIME_FORMAT) + Math.floor(Math.random() * 10000));
                    trailMap.setIsBackuped(false);
                    trailMap.setIsFromNet(false);
                    // Start and end times come from the first and last input points, including any
                    // that were dropped as jumps, not from the kept list.
                    String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(tempTrailDtoList.get(0).getTimeHex());

                    String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(tempTrailDtoList.get(tempTrailDtoList.size() - 1).getTimeHex());
                    trailMap.setTrailEndTime(calendar_End);
                    trailMap.setTrailStartTime(calendar_Start);
                    String difference = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
                    LogUtils.e("时间差--------------------》" + difference);
                    trailMap.setTrailTotalTime(difference);
                    int tt = CalendarUtils.CompareTime(calendar_Start, calendar_End);
                    // Dividing the double distance by an int duration of zero yields Infinity or
                    // NaN rather than throwing; only when isTrack is true is this value converted
                    // and stored.
                    double speed_averenge = trailDistance / tt;
                    if (isTrack)
                        trailMap.setSpeed_averenge(UnitUtil.dmsSpeedToKmh(speed_averenge * 10).doubleValue());
                    else
                        trailMap.setSpeed_averenge(0d);
                    LogUtils.e("速度平均" + speed_averenge + "时间" + tt);
                    trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));//   单位转换为千米
                    trailMap.setAltitude_diff_down(UnitUtil.roundIng(altitude_diff_down));
                    trailMap.setAltitude_diff_up(UnitUtil.roundIng(altitude_diff_up));
                    trailMap.setAltitude_highest(UnitUtil.roundIng(altitude_highest));
                    trailMap.setAltitude_lowest(UnitUtil.roundIng(altitude_lowest));
                    if (isTrack)
                        trailMap.setSpeed_max(UnitUtil.dmsSpeedToKmh(speed_max).doubleValue());
                    else
                        trailMap.setSpeed_max(0d);
                    // The first coordinates come from the kept list, but the last ones come from
                    // trailPointDto, which is the last input point even when that point was
                    // dropped as a jump.
                    trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());
                    trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
                    trailMap.setLastLatitude(trailPointDto.getLatitude());
                    trailMap.setLastLonitude(trailPointDto.getLongitude());
                    String pointString = new Gson().toJson(trailPointDtoList);
                    trailMap.setTrailPoints(pointString);
                    trailMap.setTrailTitle(titleName);
                    trailMap.setInterrupted(false);
                    trailMap.setTrailCount(trailPointDtoList.size());
                    // latlngs and names are filled only by translateKMLToTrail before it calls
                    // this method, and are cleared after each KML import, so a GPX import leaves
                    // these fields unset.
                    if (latlngs != null && latlngs.size() != 0) {
                        String str_latlngs = new Gson().toJson(latlngs);
                        trailMap.setPointLatlngList(str_latlngs);
                    }
                    if (names != null && names.size() != 0) {
                        String str_names = new Gson().toJson(names);
                        trailMap.setPointNameList(str_names);
                    }
                    LogUtils.e("return前的：", trailMap.getTrailStartTime());
                    LogUtils.e("return前的：", trailMap.getTrailEndTime());
                } catch (Exception e) {

                    // Any failure while building drops the whole result instead of returning a
                    // partly filled TrailMap.
                    e.printStackTrace();
                    LogUtils.e("save", "catch了");
                    trailMap = null;
                    CrashReport.postCatchedException(e);
                }
                return trailMap;
            }
        }
        return null;
    }

    /**
     * Reads a KML file, using the LineString coordinates as the trail and the Point placemarks as
     * named markers, and saves them with isTrack false. A missing file returns the initial empty
     * TrailMap rather than null; a parse failure, a file without a LineString, or a name without
     * .kml returns null.
     */
    public TrailMap translateKMLToTrail(String pathPlus) {
        TrailMap trailMap = new TrailMap();
        try {
            File __file = new File(pathPlus);
            LogUtils.e("文件的路径：", pathPlus);
            LogUtils.e("__file.exists()1", String.valueOf(__file.exists()));
            if (__file.exists()) {
                SAXReader __reader = new SAXReader();
                // Every external entity, such as a DTD the file refers to, resolves to empty text
                // instead of being read from its system id.
                __reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document __document = __reader.read(__file);
                Element __el = __document.getRootElement();
                // Must run before lineString and pointPlacemarks are read, since it fills both by
                // walking the whole tree.
                findChildNode(__el);
                LogUtils.e("LineString", String.valueOf(lineString));
                Iterator __it = lineString.elementIterator("coordinates");
                while (__it.hasNext()) {
                    Element __e = (Element) __it.next();
                    String __content = __e.getTextTrim();
                    String[] temp = null;
                    // KML writes points as "lon,lat,alt" separated by spaces, so splitting on
                    // commas joins each altitude to the next longitude: "1,2,3 4,5,6" gives 1, 2,
                    // "3 4", 5, 6.
                    temp = (__content.split(","));//temp就是所有的坐标
                    List<String> altitudes = new ArrayList<>();
                    List coordintates = new ArrayList<String>(Arrays.asList(temp));
                    // Each collected placemark's Point coordinates, longitude first in the text,
                    // become a marker LatLng, and each name child is added to names; the two lists
                    // are filled separately, so they line up only when every placemark has both.
                    for (Element element : pointPlacemarks) {
                        Iterator<Element> pi = element.elementIterator();
                        while (pi.hasNext()) {
                            Element ee = pi.next();
                            if (ee.getName().equals("Point")) {
                                Element ePoint = ee;
                                Iterator<Element> pit = ePoint.elementIterator("coordinates");
                                while (pit.hasNext()) {
                                    Element pe = pit.next();
                                    String[] pes = pe.getTextTrim().split(",");
                                    double pointLongitude = Double.parseDouble(pes[0]);
                                    double pointLatitude = Double.parseDouble(pes[1]);
                                    LatLng latLng = new LatLng();
                                    latLng.setLatitude(pointLatitude);
                                    latLng.setLongitude(pointLongitude);
                                    latlngs.add(latLng);
                                }
                            } else if (ee.getName().equals("name")) {
                                String name = ee.getTextTrim();
                                names.add(name);
                            }
                        }
                    }
                    // Each merged "alt lon" token lands on an even index and is split back into
                    // the previous point's altitude and the next point's longitude; the last
                    // token, the final altitude, is then moved into altitudes. For 1, 2, "3 4", 5,
                    // 6 this leaves coordinates 1, 2, 4, 5 and altitudes 3, 6.
                    for (int i1 = 0; i1 < coordintates.size(); i1++) {
                        if ((i1 % 2) == 0) {
                            if (((String) coordintates.get(i1)).contains(" ")) {
                                String[] temp2 = ((String) coordintates.get(i1)).split(" ");
                                coordintates.set(i1, temp2[1]);//期望是 1-3-5-7-9-11
                                altitudes.add(temp2[0]);//期望是0-2-4-6-8-10
                            }
                        }
                        if (i1 == coordintates.size() - 1) {
                            altitudes.add((String) coordintates.get(i1));
                            coordintates.remove(coordintates.size() - 1);
                            break;
                        }
                    }
                    List<String> latitudes = new ArrayList<>();
                    List<String> longitudes = new ArrayList<>();

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    // The same fixed date as the GPX route case, so every KML point gets one
                    // shared time.
                    Date date = df.parse("2070-01-01 00:00:00");

                    // The remaining list alternates longitude and latitude, so the values at i2
                    // and i2 + 1 form one point.
                    for (int i2 = 0; i2 < coordintates.size(); i2 = i2 + 2) {
                        longitudes.add((String) coordintates.get(i2));//经度
                        latitudes.add((String) coordintates.get(i2 + 1));//纬度
                    }

                    List<CardLocationDto> cardLocationDtos = new ArrayList<>();
                    // The loop runs over altitudes, whose count matches the number of coordinate
                    // pairs when every point carried an altitude.
                    for (int i = 0; i < altitudes.size(); i++) {
                        CardLocationDto cardLocationDto = new CardLocationDto();
                        cardLocationDto.setLongitude(Double.valueOf(longitudes.get(i)));
                        cardLocationDto.setLatitude(Double.valueOf(latitudes.get(i)));
                        cardLocationDto.setAltitude(Double.valueOf(altitudes.get(i)));
                        cardLocationDto.setSpeed(0.0);
                        cardLocationDto.setDirection(0.0);
                        cardLocationDto.setTimeHex(CalendarUtils.calendarToMsgTime(date));
                        cardLocationDtos.add(cardLocationDto);
                    }
                    // The trail name is the part between the last '/' and '.kml', worked out as in
                    // the GPX import.
                    int lastIndex = pathPlus.lastIndexOf("/");
                    pathPlus = pathPlus.substring(lastIndex);
                    int suffixIndex = pathPlus.indexOf(".kml");
                    String trailName = pathPlus.substring(1, suffixIndex);
                    trailMap = saveTrailmap(cardLocationDtos, trailName, false);
                    // The shared parse state is reset so that the next import starts empty. When an
                    // exception is thrown, the finally block below resets it instead.
                    pointPlacemarks.clear();
                    names.clear();
                    latlngs.clear();
                    lineString = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("catch了", e.toString());
            trailMap = null;
        } finally {
            pointPlacemarks.clear();
            names.clear();
            latlngs.clear();
            lineString = null;
        }
        return trailMap;
    }

    /**
     * The LineString found last by findChildNode in document order; only its coordinates form the
     * trail.
     */
    Element lineString = null;
    /**
     * Placemarks with a direct Point child, collected for the current KML import and emptied
     * afterwards.
     */
    List<Element> pointPlacemarks = new ArrayList<>();//点的placemark集合
    /**
     * Marker names read from those placemarks; saveTrailmap serializes them into the TrailMap when
     * the list is not empty.
     */
    List<String> names = new ArrayList<>();
    /**
     * Marker positions read from those placemarks, serialized by saveTrailmap in the same way as
     * names.
     */
    List<LatLng> latlngs = new ArrayList<>();

    /**
     * Depth-first walk over every descendant of e. Each LineString replaces lineString, so the
     * last one in the document wins, and each Placemark with a direct Point child is appended to
     * pointPlacemarks. It recurses into matched elements too and adds to the fields without
     * clearing them first.
     */
    private void findChildNode(Element e) {
        if (e.elements().size() > 0) {
            Iterator<Element> it = e.elementIterator();
            while (it.hasNext()) {
                Element temp = it.next();
                LogUtils.e("temp的名字：", temp.getName());
                if (temp.getName().equals("LineString")) {
                    lineString = temp;
                } else if (temp.getName().equals("Placemark") && temp.element("Point") != null) {
                    pointPlacemarks.add(temp);
                }
                findChildNode(temp);
            }

        }
    }


}
