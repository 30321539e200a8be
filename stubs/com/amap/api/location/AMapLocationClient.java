// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK, not served): the app
// only declares fields of this type, so it has no members.
package com.amap.api.location;

public class AMapLocationClient {
}
