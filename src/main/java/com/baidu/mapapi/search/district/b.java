/*
 * Turns a district search reply, given as JSON text, into a DistrictResult. The city code, city
 * name and decoded center are handed to the result first. After that, the boundary polylines are
 * gathered into one list of LatLng lists. The polylines_isgeo flag picks how they are read: 0
 * reads a JSON array of comma-separated coordinate strings, and 1 reads one string, either through
 * CoordUtil or through the private splitter b.
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b
{
  /**
   * Returns null for null or empty input. Returns a result carrying RESULT_NOT_FOUND when the text
   * is not valid JSON, or when flag 0 finds no polylines or an empty array. Other failures give a
   * result without polylines but without that error.
   */
  public static DistrictResult a(String jsonData)
  {
    if ((jsonData == null) || ("".equals(jsonData)))
      return null;
    DistrictResult districtResult = new DistrictResult();
    JSONObject json = null;
    try {
      json = new JSONObject(jsonData);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      districtResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
      return districtResult;
    }
    districtResult.a(json.optInt("city_code"));

    String cityName = json.optString("city_name");
    districtResult.a(cityName);
    districtResult.a(CoordUtil.decodeLocation(json.optString("center")));

    int polylines_isgeo = json.optInt("polylines_isgeo");

    List<List<LatLng>> polylinesList = new ArrayList<List<LatLng>>();

    List polylinepoints = null;

    if (polylines_isgeo == 0)
    {
      JSONArray polylinesArry = json.optJSONArray("polylines");
      if ((polylinesArry == null) || (polylinesArry.length() == 0))
      {
        districtResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return districtResult;
      }
      for (int i = 0; i < polylinesArry.length(); i++)
      {
        List<LatLng> onePoly = new ArrayList<LatLng>();
        String onePolyLine = polylinesArry.optString(i);
        if ((onePolyLine != null) && (onePolyLine.length() != 0))
        {
          // comma-separated Mercator x,y pairs
          String[] polylinesStr = onePolyLine.split("\\,");

          // Reads two values per step. An odd trailing value or a non-numeric entry throws inside
          // the try, so only that pair is dropped; for example "1,2,3" yields one point.
          for (int m = 0; m < polylinesStr.length; m += 2)
            try
            {
              double x = Double.valueOf(polylinesStr[m]).doubleValue();
              double y = Double.valueOf(polylinesStr[(m + 1)]).doubleValue();

              GeoPoint pt = new GeoPoint(y, x);
              onePoly.add(CoordUtil.mc2ll(pt));
            }
            catch (Exception localException)
            {
            }
          polylinesList.add(onePoly);
        }
      }
    } else if (polylines_isgeo == 1)
    {
      if (cityName != null) {
        // short names containing 福建 or 浙江 are parsed from the raw "|"-separated string
        if (((cityName.indexOf("福建") <= -1) && (cityName.indexOf("浙江") <= -1)) || (cityName.length() > 3)) {
          try
          {
            polylinepoints = CoordUtil.decodeLocationList2D(json.optString("polylines"));
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        } else
          polylinepoints = b(json.optString("polylines"));
      }
    }
    // Both flag-1 paths end here, and each decoded polyline is copied into a new list in
    // polylinesList. With flag 0, polylinepoints stays null and this block is skipped.
    if (polylinepoints != null)
    {
      for (List oneGeoPoints : (List<List>) polylinepoints)
      {
        List<LatLng> onePoly = new ArrayList<LatLng>();
        for (LatLng onePt : (List<LatLng>) oneGeoPoints)
        {
          onePoly.add(onePt);
        }
        polylinesList.add(onePoly);
      }
    }

    // An unknown flag value, or a flag-0 array holding only empty strings, leaves the list empty,
    // and then nothing is passed to the result.
    if (polylinesList.size() > 0)
    {
      districtResult.a(polylinesList);
    }
    return districtResult;
  }

  /**
   * Needs at least three "|"-separated parts and returns null otherwise. For example
   * "x|y|1,2,3,4;5,6" gives two polylines, one of two points and one of one point, each converted
   * through mc2ll like the flag-0 branch.
   */
  private static List<List<LatLng>> b(String polylines)
  {
    if ((polylines == null) || (polylines.length() == 0))
      return null;
    String[] strArry = polylines.split("\\|");

    // the third "|"-separated part holds ";"-separated polylines
    if (strArry.length >= 3)
    {
      String[] polylinesStrArry = strArry[2].split("\\;");

      if ((polylinesStrArry == null) || (polylinesStrArry.length == 0)) {
        return null;
      }
      List<List<LatLng>> polylinepoints = new ArrayList<List<LatLng>>();
      List<LatLng> onePoly = null;
      for (int i = 0; i < polylinesStrArry.length; i++)
      {
        String[] polylinesStr = polylinesStrArry[i].split("\\,");
        onePoly = new ArrayList<LatLng>();
        for (int m = 0; m < polylinesStr.length; m += 2)
          try
          {
            double x = Double.valueOf(polylinesStr[m]).doubleValue();
            double y = Double.valueOf(polylinesStr[(m + 1)]).doubleValue();

            GeoPoint pt = new GeoPoint(y, x);
            onePoly.add(CoordUtil.mc2ll(pt));
          }
          catch (Exception localException)
          {
          }
        polylinepoints.add(onePoly);
      }
      return polylinepoints;
    }

    return null;
  }
}
