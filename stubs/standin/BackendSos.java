// Stand-in for the app's backend (its servers cannot be had): SOS and safety reports. The account's
// SOS and safety-report contacts (sos/modify, okmsg/modify, and the satellite packet 0x71 answered
// by its receipt 0x72; the login answer returns them), the SOS alerts and safety reports sent over
// the internet (msg-service/web/sos, msg-service/web/safe) and over the satellite (the safety report
// 0xEF answered by SAFE_RECEIPT 0x31; the SOS a box in SOS mode sends, 0xEE), and the rescue platform subscription
// (user-service/activateRescue, user-service/rescueStatus).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendSos {

    private static final Gson gson = new Gson();
    private static final Charset GBK = Charset.forName("GBK");

    /** The most contacts the app lets a list hold. */
    static final int MAX_CONTACTS = 5;

    /** SOS alerts each account sent (web or satellite), by phone. */
    private static final Map<String, List<Map<String, String>>> alerts = new ConcurrentHashMap<>();
    /** Safety reports each account sent, by phone. */
    private static final Map<String, List<Map<String, String>>> safetyReports = new ConcurrentHashMap<>();
    /** Safety reports and SOS alerts that reached each registered contact, by the contact's phone. */
    private static final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    public static List<Map<String, String>> alerts(String phone) {
        return list(alerts, phone);
    }

    public static List<Map<String, String>> safetyReports(String phone) {
        return list(safetyReports, phone);
    }

    public static List<Map<String, String>> received(String phone) {
        return list(received, phone);
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> map, String phone) {
        return map.computeIfAbsent(phone, p -> new CopyOnWriteArrayList<>());
    }

    static void register() {
        Backend.route("sos/modify", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            JsonArray contacts = contacts(r.get("sos"));
            if (contacts == null) {
                return Backend.envelope("002", "联系人格式有误", null);
            }
            setSos(a, contacts);
            Backend.log("SOS contacts of " + a.phone + ": " + contacts);
            return Backend.envelope("000", "修改成功", new JsonPrimitive(""));
        });

        Backend.route("okmsg/modify", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            JsonArray contacts = contacts(r.get("okmsg"));
            if (contacts == null) {
                return Backend.envelope("002", "联系人格式有误", null);
            }
            synchronized (a) {
                a.okContacts = gson.toJson(contacts);
            }
            Backend.log("safety contacts of " + a.phone + ": " + contacts);
            return Backend.envelope("000", "修改成功", new JsonPrimitive(""));
        });

        Backend.route("msg-service/web/sos", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            if (r.get("longitude", "").isEmpty() || r.get("latitude", "").isEmpty()) {
                return Backend.envelope("002", "位置信息有误", null);
            }
            Map<String, String> alert = record("web", r.get("longitude"), r.get("latitude"), r.get("altitude"),
                    r.get("speed"), r.get("direct"));
            alert.put("ac_desc", r.get("ac_desc", ""));
            alert.put("ac_level", r.get("ac_level", ""));
            alert.put("ac_number", r.get("ac_number", ""));
            sendAlert(a, alert, a.sosContacts);
            return Backend.envelope("000", "发送成功", null);
        });

        Backend.route("msg-service/web/safe", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            if (r.get("longitude", "").isEmpty() || r.get("latitude", "").isEmpty()) {
                return Backend.envelope("002", "位置信息有误", null);
            }
            if (contacts(a.okContacts).size() == 0) {
                return Backend.envelope("001", "未设置报平安联系人", null);
            }
            Map<String, String> report = record("web", r.get("longitude"), r.get("latitude"), r.get("altitude"),
                    r.get("speed"), r.get("direct"));
            report.put("content", "我已平安到达此地点");
            sendSafety(a, report);
            return Backend.envelope("000", "成功发出报平安", null);
        });

        Backend.route("user-service/activateRescue", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            String status = r.get("status", "");
            if (!status.equals("0") && !status.equals("1")) {
                return Backend.envelope("002", "状态有误", null);
            }
            a.rescueStatus = status;
            return Backend.envelope("000", status.equals("1") ? "开启成功" : "关闭成功", new JsonPrimitive(status));
        });

        Backend.route("user-service/rescueStatus", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("rescueStatus", a.rescueStatus);
            return Backend.envelope("000", "成功", result);
        });

        // Set SOS / safety contacts together: "0T" (00 SOS, 01 safety, 02 both) + "0N" (count) +
        // N phones (5 bytes each) + the N names in GBK joined by ",". Receipt 0x72: "0T" + "01" set / "00" not.
        BackendSatellite.command("71", (fromCard, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
            String type = body.length() >= 2 ? body.substring(0, 2) : "00";
            JsonArray contacts = a == null ? null : satelliteContacts(body);
            if (contacts == null || !(type.equals("00") || type.equals("01") || type.equals("02"))) {
                return "000072" + type + "00";
            }
            if (!type.equals("01")) {
                setSos(a, contacts);
            }
            if (!type.equals("00")) {
                synchronized (a) {
                    a.okContacts = gson.toJson(contacts);
                }
            }
            Backend.log("satellite contacts (" + type + ") of " + a.phone + ": " + contacts);
            return "000072" + type + "01";
        });

        // Safety report: time (6 bytes, yyMMddHHmmss as hex digits) + longitude, latitude (4 bytes,
        // 1e-7 degrees) + speed (2 bytes, 0.1) + direction (2) + altitude (2, "F" first = below sea
        // level) + battery (1) + the text in GBK. Receipt 0x31: 00 sent, 01 no contact.
        BackendSatellite.command("EF", (fromCard, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
            if (a == null || body.length() < 42) {
                return "00003103";
            }
            if (contacts(a.okContacts).size() == 0) {
                return "00003101";
            }
            String alt = body.substring(36, 40);
            String altitude = alt.startsWith("F") ? "-" + Long.parseLong(alt.substring(1), 16) : String.valueOf(Long.parseLong(alt, 16));
            Map<String, String> report = record("satellite", degrees(body.substring(12, 20)), degrees(body.substring(20, 28)),
                    altitude, String.valueOf(Long.parseLong(body.substring(28, 32), 16) / 10.0),
                    String.valueOf(Long.parseLong(body.substring(32, 36), 16)));
            report.put("time", body.substring(0, 12));
            report.put("battery", String.valueOf(Integer.parseInt(body.substring(40, 42), 16)));
            report.put("content", new String(BackendSatellite.hexToBytes(body.substring(42)), GBK));
            sendSafety(a, report);
            return "00003100";
        });

        BackendSatellite.command("EE", BackendSos::satelliteSos);
    }

    /**
     * The SOS a box in SOS mode sends to the server's card (the box stand-in's own packet, the app has
     * none): the position and battery in the layout of the safety report 0xEF, then the accident type,
     * urgency (1 byte each) and number of people (2 bytes). Stored for the account of the card and
     * handed to its SOS contacts; the server answers nothing.
     */
    private static String satelliteSos(String fromCard, String body) {
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        if (a == null || body.length() < 50) {
            return null;
        }
        String alt = body.substring(36, 40);
        Map<String, String> alert = record("satellite", degrees(body.substring(12, 20)), degrees(body.substring(20, 28)),
                alt.startsWith("F") ? "-" + Long.parseLong(alt.substring(1), 16) : String.valueOf(Long.parseLong(alt, 16)),
                String.valueOf(Long.parseLong(body.substring(28, 32), 16) / 10.0), String.valueOf(Long.parseLong(body.substring(32, 36), 16)));
        alert.put("time", body.substring(0, 12));
        alert.put("battery", String.valueOf(Integer.parseInt(body.substring(40, 42), 16)));
        alert.put("ac_type", String.valueOf(Integer.parseInt(body.substring(42, 44), 16)));
        alert.put("ac_level", String.valueOf(Integer.parseInt(body.substring(44, 46), 16)));
        alert.put("ac_number", String.valueOf(Integer.parseInt(body.substring(46, 50), 16)));
        sendAlert(a, alert, a.sosContacts);
        return null;
    }

    /** The SOS contacts of the account; the first three also answer the satellite login. */
    private static void setSos(BackendAccounts.Account a, JsonArray contacts) {
        synchronized (a) {
            a.sosContacts = gson.toJson(contacts);
            for (int i = 0; i < 3; i++) {
                JsonObject c = i < contacts.size() ? contacts.get(i).getAsJsonObject() : null;
                a.sosNames[i] = c == null ? "" : c.get("name").getAsString();
                a.sosMobs[i] = c == null ? "" : c.get("phone").getAsString();
            }
        }
    }

    /** A JSON list of {name, phone} as the app sends it, or null when it is not one. */
    static JsonArray contacts(String json) {
        try {
            JsonElement e = new JsonParser().parse(json == null ? "" : json);
            if (!e.isJsonArray() || e.getAsJsonArray().size() > MAX_CONTACTS) {
                return null;
            }
            JsonArray out = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                if (!o.has("name") || !o.has("phone") || !o.get("phone").getAsString().matches("\\d{5,15}")) {
                    return null;
                }
                JsonObject contact = new JsonObject();
                contact.addProperty("name", o.get("name").getAsString());
                contact.addProperty("phone", o.get("phone").getAsString());
                out.add(contact);
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The contacts of a 0x71 packet body, or null when they do not add up. */
    private static JsonArray satelliteContacts(String body) {
        try {
            int n = Integer.parseInt(body.substring(2, 4), 16);
            if (n > MAX_CONTACTS || body.length() < 4 + n * 10) {
                return null;
            }
            String names = new String(BackendSatellite.hexToBytes(body.substring(4 + n * 10)), GBK);
            String[] parts = n == 0 ? new String[0] : names.split(",", -1);
            if (parts.length != n) {
                return null;
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < n; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("name", parts[i]);
                c.addProperty("phone", new BigInteger(body.substring(4 + i * 10, 14 + i * 10), 16).toString());
                out.add(c);
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String degrees(String hex) {
        return String.valueOf(new BigInteger(hex, 16).longValue() / 1e7);
    }

    private static Map<String, String> record(String via, String longitude, String latitude, String altitude,
                                              String speed, String direct) {
        Map<String, String> r = new ConcurrentHashMap<>();
        r.put("via", via);
        r.put("longitude", longitude);
        r.put("latitude", latitude);
        r.put("altitude", altitude == null ? "" : altitude);
        r.put("speed", speed == null ? "" : speed);
        r.put("direct", direct == null ? "" : direct);
        r.put("received", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    /** Stores the alert and hands it to each SOS contact who has an account. */
    static void sendAlert(BackendAccounts.Account a, Map<String, String> alert, String contactsJson) {
        alert.put("from", a.phone);
        alert.put("kind", "sos");
        alerts(a.phone).add(alert);
        deliver(alert, contactsJson);
        Backend.log("SOS of " + a.phone + ": " + alert);
    }

    /** Stores the report and hands it to each safety contact who has an account. */
    private static void sendSafety(BackendAccounts.Account a, Map<String, String> report) {
        report.put("from", a.phone);
        report.put("kind", "safe");
        report.put("contacts", a.okContacts);
        safetyReports(a.phone).add(report);
        deliver(report, a.okContacts);
        Backend.log("safety report of " + a.phone + ": " + report);
    }

    private static void deliver(Map<String, String> record, String contactsJson) {
        JsonArray contacts = contacts(contactsJson);
        List<String> to = new ArrayList<>();
        for (JsonElement c : contacts == null ? new JsonArray() : contacts) {
            String phone = c.getAsJsonObject().get("phone").getAsString();
            to.add(phone);
            if (Backend.accounts().get(phone) != null) {
                received(phone).add(record);
            }
        }
        record.put("to", String.join(",", to));
    }
}
