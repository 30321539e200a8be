// Stand-in for the app's backend (its servers cannot be had): the location area. The live title
// (uconfig/update, uconfig/query), the contacts who receive the location uploads (trace/modify;
// the login answer returns them), the phone's positions over the internet (msg-service/web/location,
// ApiService.uploadLocation), the tracking share links (msg-service/web/createShareLink, served as
// a page under msg-service/web/live) and, on the satellite side, the position reports a box sends
// to the server's card (packet 0x5A, the layout HailiaoBusiness.uploadLocation builds). State is
// kept per account (phone) for the life of the process.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendLocation {

    /** One stored position. */
    public static class Point {
        public final long time;
        public final double longitude;
        public final double latitude;
        public final double altitude;
        public final double speed;
        public final double direction;
        /** "network" (the phone over the internet) or "satellite" (a box's report) */
        public final String source;

        Point(long time, double longitude, double latitude, double altitude, double speed, double direction, String source) {
            this.time = time;
            this.longitude = longitude;
            this.latitude = latitude;
            this.altitude = altitude;
            this.speed = speed;
            this.direction = direction;
            this.source = source;
        }
    }

    /** One share link the backend made. */
    public static class ShareLink {
        public final String id;
        public final String phone;
        public final long start;
        public final long end;
        public final String tag;
        public final String url;

        ShareLink(String id, String phone, long start, long end, String tag, String url) {
            this.id = id;
            this.phone = phone;
            this.start = start;
            this.end = end;
            this.tag = tag;
            this.url = url;
        }
    }

    private static final int MAX_CONTACTS = 5;
    private static final Gson gson = new Gson();
    private static final Map<String, String[]> titles = new HashMap<>();
    private static final Map<String, List<Point>> points = new HashMap<>();
    private static final Map<String, ShareLink> links = new HashMap<>();

    static void register() {
        Backend.route("uconfig/update", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            String title = r.get("liveLocationTitle", "").trim();
            if (title.isEmpty()) {
                return Backend.envelope("002", "标题不能为空", null);
            }
            synchronized (titles) {
                titles.put(a.phone, new String[]{title, r.get("liveLocationDesc", "")});
            }
            return Backend.envelope("000", "修改成功", liveTitle(a));
        });

        Backend.route("uconfig/query", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            return Backend.envelope("000", "成功", liveTitle(a));
        });

        // The contacts who receive the location uploads: a JSON list of {name, phone}.
        Backend.route("trace/modify", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            JsonArray list;
            try {
                list = new JsonParser().parse(r.get("trace", "")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Backend.envelope("002", "联系人格式有误", null);
            }
            if (list.size() > MAX_CONTACTS) {
                return Backend.envelope("002", "最多可以设置五个位置上报联系人", null);
            }
            for (JsonElement e : list) {
                JsonElement phone = e.isJsonObject() ? e.getAsJsonObject().get("phone") : null;
                if (phone == null || !phone.getAsString().matches("\\d{5,15}")) {
                    return Backend.envelope("002", "联系人号码有误", null);
                }
            }
            synchronized (Backend.accounts()) {
                a.traceContacts = gson.toJson(list);
            }
            return Backend.envelope("000", "设置成功", new com.google.gson.JsonPrimitive(""));
        });

        // The phone's position over the internet (NewNetworkLocationUploadService).
        Backend.route("msg-service/web/location", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            try {
                double longitude = Double.parseDouble(r.get("longitude", ""));
                double latitude = Double.parseDouble(r.get("latitude", ""));
                if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
                    return Backend.envelope("002", "位置有误", null);
                }
                add(a.phone, new Point(System.currentTimeMillis(), longitude, latitude,
                        number(r.get("altitude")), number(r.get("speed")), number(r.get("direct")), "network"));
            } catch (NumberFormatException e) {
                return Backend.envelope("002", "位置有误", null);
            }
            return Backend.envelope("000", "上报成功", new com.google.gson.JsonPrimitive(""));
        });

        // A link to the live position between two days (yyyy-MM-dd, both included).
        Backend.route("msg-service/web/createShareLink", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            long start;
            long end;
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                day.setLenient(false);
                start = day.parse(r.get("startTime", "")).getTime();
                end = day.parse(r.get("endTime", "")).getTime() + 24 * 3600 * 1000L - 1;
            } catch (ParseException e) {
                return Backend.envelope("002", "有效期格式有误", null);
            }
            if (end < start) {
                return Backend.envelope("002", "结束时间不能早于开始时间", null);
            }
            ShareLink link;
            synchronized (links) {
                String id = Integer.toString(links.size() + 1);
                link = new ShareLink(id, a.phone, start, end, r.get("tag", ""),
                        Backend.baseUrl() + "msg-service/web/live?id=" + id);
                links.put(id, link);
            }
            Backend.log("share link " + link.url + " for " + a.phone + " (" + link.tag + ")");
            return Backend.envelope("000", "成功", new com.google.gson.JsonPrimitive(link.url));
        });

        // The page a share link opens: the owner's positions within the link's validity.
        Backend.route("msg-service/web/live", r -> {
            ShareLink link;
            synchronized (links) {
                link = links.get(r.get("id", ""));
            }
            long now = System.currentTimeMillis();
            if (link == null || now < link.start || now > link.end) {
                return "<html><head><meta charset=\"utf-8\"><title>位置直播</title></head><body>链接已失效</body></html>";
            }
            StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>位置直播</title></head><body><ul>");
            for (Point p : points(link.phone)) {
                if (p.time >= link.start && p.time <= link.end) {
                    sb.append("<li>").append(p.latitude).append(',').append(p.longitude).append("</li>");
                }
            }
            return sb.append("</ul></body></html>").toString();
        });

        // A box's position report to the server's card: freq (2 bytes), then up to 4 points, each
        // time (first: yyMMddHHmmss, later: HHmmss, as digits), longitude and latitude (4 bytes,
        // 1e-7 degree), speed (2 bytes, 0.1), direction (2 bytes), altitude (2 bytes, "F..." below
        // zero); then "00". No answer.
        BackendSatellite.command("5A", (fromCard, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
            if (a == null || body.length() < 4 + 40) {
                Backend.log("location report from card " + fromCard + " dropped (no account bound)");
                return null;
            }
            String date = null;
            for (int pos = 4; pos + (date == null ? 40 : 34) <= body.length() - 2; ) {
                String time;
                if (date == null) {
                    date = body.substring(pos, pos + 6);
                    time = body.substring(pos + 6, pos + 12);
                    pos += 12;
                } else {
                    time = body.substring(pos, pos + 6);
                    pos += 6;
                }
                long millis;
                try {
                    millis = new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(date + time).getTime();
                } catch (ParseException e) {
                    return null;
                }
                String alt = body.substring(pos + 24, pos + 28);
                double altitude = alt.startsWith("F") ? -Integer.parseInt(alt.substring(1), 16) : Integer.parseInt(alt, 16);
                add(a.phone, new Point(millis, Long.parseLong(body.substring(pos, pos + 8), 16) / 1e7,
                        Long.parseLong(body.substring(pos + 8, pos + 16), 16) / 1e7, altitude,
                        Integer.parseInt(body.substring(pos + 16, pos + 20), 16) / 10.0,
                        Integer.parseInt(body.substring(pos + 20, pos + 24), 16), "satellite"));
                pos += 28;
            }
            return null;
        });
    }

    private static JsonObject liveTitle(BackendAccounts.Account a) {
        String[] t;
        synchronized (titles) {
            t = titles.get(a.phone);
        }
        JsonObject o = new JsonObject();
        o.addProperty("liveLocationTitle", t == null ? "" : t[0]);
        o.addProperty("liveLocationDesc", t == null ? "" : t[1]);
        o.addProperty("userid", a.phone);
        return o;
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static void add(String phone, Point p) {
        synchronized (points) {
            List<Point> list = points.get(phone);
            if (list == null) {
                list = new ArrayList<>();
                points.put(phone, list);
            }
            list.add(p);
        }
        Backend.log("position of " + phone + " (" + p.source + "): " + p.latitude + "," + p.longitude
                + " alt " + p.altitude);
    }

    /** The positions stored for the account, oldest first. */
    public static List<Point> points(String phone) {
        synchronized (points) {
            List<Point> list = points.get(phone);
            return list == null ? new ArrayList<Point>() : new ArrayList<>(list);
        }
    }

    /** The live title and summary stored for the account, or null. */
    public static String[] title(String phone) {
        synchronized (titles) {
            return titles.get(phone);
        }
    }

    /** The share links made for the account. */
    public static List<ShareLink> links(String phone) {
        List<ShareLink> out = new ArrayList<>();
        synchronized (links) {
            for (ShareLink l : links.values()) {
                if (l.phone.equals(phone)) {
                    out.add(l);
                }
            }
        }
        return out;
    }
}
