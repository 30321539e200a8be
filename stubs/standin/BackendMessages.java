// Stand-in for the app's backend (its servers cannot be had): the message side. It keeps the
// messages sent to each account (its inbox, with the account's own message ids), takes the user
// messages a box sends to the server's card (one packet: message id, type byte, yyMMddHHmmss,
// addressee, location flag [+ 14 location bytes], KV-swapped GBK text) and answers their receipt
// (0x01), stores each for its addressee account and delivers it to the addressee's box when that
// box is in range as an incoming message (type 05/07/10/12/52/5D/62). It serves the offline
// messages over HTTP (offLineMsg) and over the satellite ("get unread" 0x58, "get one" 0x20, the
// unread types 1C..63), the weather assistant (a plain stand-in: no weather data can be had here),
// the Weibo assistant (posts per account; receipt error 10 without an authorisation) and the push
// service's outbox (pushes queued per push device id, taken by whoever plays the push service).
// A message the app resends under its id (a new send time, the rest the same) is kept once: the
// repeat gets the first one's receipt.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendMessages {

    private static final Charset GBK = Charset.forName("GBK");
    private static final Gson gson = new Gson();
    /** Most ids one "get unread" answer carries (a Beidou message is short). */
    private static final int MAX_IDS = 20;
    /** Most messages one offLineMsg answer with a last id carries. */
    private static final int BATCH = 10;

    /** One message held for its addressee. */
    public static class Message {
        public int id;
        public String from;
        public String fromName;
        /** The sender's packet type (10 Beidou, 06 app, 51 mailbox, 61 assistant...). */
        public String sentType;
        public String text;
        /** The location flag and 14 location bytes as sent ("" without), hex. */
        public String locationHex = "";
        public String sendTime;
        public boolean fetched;
        /** Sent to the addressee's box as it came (false: it waited, the box was not in range). */
        public boolean delivered;
    }

    // Per account (phone): inbox, the next message id, sent SMS / e-mails / feedback, Weibo posts.
    private static final Map<String, List<Message>> inboxes = new HashMap<>();
    private static final Map<String, Integer> nextIds = new HashMap<>();
    private static final Map<String, List<String>> outbox = new HashMap<>();
    private static final Map<String, List<String>> weiboPosts = new HashMap<>();
    /** Weibo authorisation end time ("yyyy-MM-dd HH:mm:ss") per account. */
    private static final Map<String, String> weiboAuthUntil = new HashMap<>();
    /** Pushes ({title, content}) waiting per push device id. */
    private static final Map<String, List<String[]>> pushes = new LinkedHashMap<>();
    /** The receipt of each message kept, by sender phone, message id and type, and the packet after its send time. */
    private static final Map<String, String> receipts = new HashMap<>();

    static void register() {
        // Packet type byte -> incoming type for the addressee (the unread form is looked up later).
        for (String type : new String[]{"10", "06", "11", "51", "5C", "04", "60", "61"}) {
            BackendSatellite.userMessage(type, (fromCard, packet) -> once(fromCard, packet, BackendMessages::onUserMessage));
        }
        BackendSatellite.command("58", BackendMessages::onGetUnread);
        BackendSatellite.command("20", BackendMessages::onGetOne);
        Backend.route("offLineMsg", BackendMessages::offLineMsg);
        // The Weibo authorisation page the code opens (C.API_BASE + "weibo_auth?token="): authorises a year.
        Backend.route("weibo_auth", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return "<html><head><meta charset=\"utf-8\"><title>微博授权</title></head><body>登录已过期，请重新登录</body></html>";
            }
            // Authorisation is granted on the spot for one year, with no Weibo sign-in or OAuth
            // exchange of the kind a real Weibo authorisation needs.
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);
            synchronized (BackendMessages.class) {
                weiboAuthUntil.put(a.phone, time(end.getTime()));
            }
            return "<html><head><meta charset=\"utf-8\"><title>微博授权</title></head><body>授权成功</body></html>";
        });
    }

    // ------------------------------------------------------------------ satellite

    /** A user message once: a repeat of one kept (same sender, id and content, a new send time) gets its receipt again. */
    static String once(String fromCard, String packet, BackendSatellite.Command command) {
        BackendAccounts.Account sender = Backend.accounts().byCard(fromCard);
        String key = sender == null ? null : sender.phone + " " + packet.substring(0, 6) + packet.substring(Math.min(18, packet.length()));
        synchronized (receipts) {
            if (receipts.containsKey(key)) {
                Backend.log("message " + packet.substring(0, 4) + " of " + sender.phone + " resent: kept once, its receipt again");
                return receipts.get(key);
            }
        }
        String answer = command.answer(fromCard, packet);
        if (key != null && answer != null && answer.length() >= 8 && "00".equals(answer.substring(6, 8))) {
            synchronized (receipts) {
                receipts.put(key, answer);
            }
        }
        return answer;
    }

    /** A user message from a box: receipt for the sender, the message for its addressee. */
    private static String onUserMessage(String fromCard, String packet) {
        String msgIdHex = packet.substring(0, 4);
        String type = packet.substring(4, 6);
        BackendAccounts.Account sender = Backend.accounts().byCard(fromCard);
        if (sender == null || packet.length() < 30) {
            return receipt(msgIdHex, null, "06");
        }
        String to = number(packet.substring(18, 28));
        String[] body = locationAndText(packet);
        String locationHex = body[0];
        String text = body[1];
        Backend.log("message " + type + " from " + sender.phone + " to " + to + ": " + text);
        BackendAccounts.Account addressee = Backend.accounts().get(to);
        JsonObject assistants = Backend.data();
        String weather = assistants.getAsJsonObject("weatherAssistant").get("account").getAsString();
        switch (type) {
            case "11": // SMS: any phone
            case "5C": // e-mail
            case "04": // system / feedback
                // SMS, e-mail and feedback only go into this per-account list, which sent() reads;
                // nothing is passed on to a phone, a mail server or anyone else.
                keep(outbox, sender.phone, type + " " + to + " " + text);
                return receipt(msgIdHex, sender, null);
            case "60":
                synchronized (BackendMessages.class) {
                    String until = weiboAuthUntil.get(sender.phone);
                    if (until == null || until.compareTo(time(new Date())) < 0) {
                        return receipt(msgIdHex, sender, "10");
                    }
                }
                // The post is only kept in the list weiboPosts() reads; nothing is sent to Weibo.
                keep(weiboPosts, sender.phone, text);
                return receipt(msgIdHex, sender, null);
            case "61":
                if (!to.equals(weather)) {
                    return receipt(msgIdHex, sender, "06");
                }
                String sendTime = bcdTime(packet.substring(6, 18));
                String kind = text.contains("预报") ? "weatherForecast" : text.contains("预警") ? "weatherWarning" : "weatherLive";
                String answer = kind + ":您" + sendTime + "查询" + place(locationHex) + "的"
                        + (kind.equals("weatherForecast") ? "天气预报" : kind.equals("weatherWarning") ? "灾害预警" : "天气实况")
                        + "，本服务暂无天气数据";
                deliver(sender, store(sender.phone, weather,
                        assistants.getAsJsonObject("weatherAssistant").get("name").getAsString(), "61", answer, "00", null));
                return receipt(msgIdHex, sender, null);
            default: // 10 Beidou, 06 app, 51 mailbox: another account
                if (addressee == null) {
                    return receipt(msgIdHex, sender, "05");
                }
                receive(sender, addressee, type, packet);
                return receipt(msgIdHex, sender, null);
        }
    }

    /**
     * The sender's message of this type (10 Beidou, 06 app, 51 mailbox) for another account, as its
     * packet carries it (a mass message's has the group in the addressee's place): kept for it and
     * delivered to its box in range, a mailbox message pushed to its device.
     */
    static void receive(BackendAccounts.Account sender, BackendAccounts.Account addressee, String type, String packet) {
        String[] body = locationAndText(packet);
        Message m = store(addressee.phone, sender.phone, sender.name, type, body[1], body[0], bcdTime(packet.substring(6, 18)));
        if ("51".equals(type)) {
            push(addressee, "mail", mailObject(m, addressee));
        } else {
            deliver(addressee, m);
        }
    }

    /** The location flag (+ 14 location bytes) and the text after a packet's addressee: {locationHex, text}. */
    private static String[] locationAndText(String packet) {
        String flag = packet.substring(28, 30);
        int textAt = "01".equals(flag) || "02".equals(flag) ? 58 : 30;
        return new String[]{packet.substring(28, Math.min(textAt, packet.length())),
                text(packet.substring(Math.min(textAt, packet.length())))};
    }

    /**
     * 0x58: 00 all unread, 05 those after a message id (+ time) and those that waited (a box that
     * got a later message live has not got them), 02 the listed ids.
     */
    private static String onGetUnread(String fromCard, String body) {
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        if (a == null || body.length() < 2) {
            return null;
        }
        String sub = body.substring(0, 2);
        List<Integer> ids = new ArrayList<>();
        synchronized (BackendMessages.class) {
            for (Message m : inbox(a.phone)) {
                if ("02".equals(sub)) {
                    for (int i = 2; i + 4 <= body.length(); i += 4) {
                        if (Integer.parseInt(body.substring(i, i + 4), 16) == m.id) {
                            ids.add(m.id);
                        }
                    }
                } else if (!m.fetched && (!"05".equals(sub) || m.id > Integer.parseInt(body.substring(2, 6), 16) || !m.delivered)) {
                    ids.add(m.id);
                }
            }
        }
        if (ids.isEmpty()) {
            return "0000" + "58" + "03";
        }
        // The status byte (00 a list, 04 those after the given id) in front of the phone's low four
        // bytes, the count, then the ids: as HailiaoMethod.castCardMessageDtoToGetUnReadResult reads it.
        StringBuilder sb = new StringBuilder("000058").append("05".equals(sub) ? "04" : "00");
        sb.append(BackendSatellite.dcmToHex(a.phone, 5).substring(2)).append(BackendSatellite.dcmToHex(String.valueOf(ids.size()), 1));
        for (int i = 0; i < ids.size() && i < MAX_IDS; i++) {
            sb.append(BackendSatellite.dcmToHex(String.valueOf(ids.get(i)), 2));
        }
        return sb.toString();
    }

    /** 0x20 + message id: that message again, in its unread form. */
    private static String onGetOne(String fromCard, String body) {
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        if (a == null || body.length() < 4) {
            return null;
        }
        int id = Integer.parseInt(body.substring(0, 4), 16);
        synchronized (BackendMessages.class) {
            for (Message m : inbox(a.phone)) {
                if (m.id == id) {
                    m.fetched = true;
                    return packet(m, true);
                }
            }
        }
        return null;
    }

    /** The receipt 0x01: result, balance (fen), server card, then the SMS count or the error byte. */
    private static String receipt(String msgIdHex, BackendAccounts.Account a, String error) {
        long fen = a == null ? 0 : Math.round(a.balance * 100);
        String balance = BackendSatellite.dcmToHex(String.valueOf(Math.abs(fen)), 3);
        if (fen < 0) {
            balance = "F" + balance.substring(1);
        }
        String card = BackendSatellite.dcmToHex(Backend.data().get("serverCardNumber").getAsString(), 3);
        return msgIdHex + "01" + (error == null ? "00" : "01") + balance + card + (error == null ? "0000" : error);
    }

    // ------------------------------------------------------------------ messages

    /** Another account (registered here when new) sends the user a Beidou message through the backend. */
    public static Message sendFrom(String fromPhone, String toPhone, String text) {
        BackendAccounts.Account from = Backend.accounts().get(fromPhone);
        if (from == null) {
            // An unknown sender is registered on the spot with a fixed password and a name built
            // from the last four digits of its phone.
            from = Backend.accounts().register(fromPhone, "86", "abc123", "用户" + fromPhone.substring(fromPhone.length() - 4),
                    Backend.data().get("locationFreq").getAsInt());
        }
        BackendAccounts.Account to = Backend.accounts().get(toPhone);
        if (to == null) {
            return null;
        }
        Message m = store(toPhone, from.phone, from.name, "10", text, "00", null);
        deliver(to, m);
        return m;
    }

    private static synchronized Message store(String to, String from, String fromName, String sentType, String text,
                                              String locationHex, String sendTime) {
        Message m = new Message();
        int id = nextIds.containsKey(to) ? nextIds.get(to) : 1;
        nextIds.put(to, id % 65535 + 1);
        m.id = id;
        m.from = from;
        m.fromName = fromName;
        m.sentType = sentType;
        m.text = text;
        m.locationHex = locationHex;
        m.sendTime = sendTime == null ? time(new Date()) : sendTime;
        inbox(to).add(m);
        return m;
    }

    /** Sends the message to the addressee's box when it is the box in range (switched on); else it waits. */
    private static void deliver(BackendAccounts.Account to, Message m) {
        // Only the one BeidouBox instance of this process can receive a message, and only while
        // its card matches the addressee's; every other account's message stays in its inbox until
        // it is fetched.
        BeidouBox box = BeidouBox.getInstance();
        if (to.cardNumber == null || !box.isPoweredOn()
                || new BigInteger(to.cardNumber).compareTo(new BigInteger(box.getCardNumber())) != 0) {
            Backend.log("message " + m.id + " for " + to.phone + " waits (box not in range)");
            return;
        }
        m.delivered = true;
        box.deliverMessage(Backend.data().get("serverCardNumber").getAsString(), packet(m, false));
    }

    /** The incoming message packet (unread = the "get unread" answer form). */
    private static String packet(Message m, boolean unread) {
        String type;
        switch (m.sentType) {
            case "06":
                type = unread ? "1D" : "07";
                break;
            case "51":
                type = unread ? "53" : "52";
                break;
            case "61":
                type = unread ? "63" : "62";
                break;
            default:
                type = unread ? "1E" : "10";
        }
        String location = m.locationHex.isEmpty() ? "00" : m.locationHex;
        return BackendSatellite.dcmToHex(String.valueOf(m.id), 2) + type + bcd(m.sendTime)
                + BackendSatellite.dcmToHex(m.from, 5) + location + swap(BackendSatellite.gbkHex(m.text));
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * offLineMsg: with a time, those after the message id "ids" and those that waited ({lastId, data}); with ids only, those
     * messages (a list); with neither, all unread (groups by sender). Returned messages count as fetched.
     */
    private static String offLineMsg(Backend.Request r) {
        BackendAccounts.Account a = Backend.session(r);
        if (a == null) {
            return Backend.envelope("401", "登录已过期，请重新登录", null);
        }
        String ids = r.get("ids");
        String time = r.get("time");
        synchronized (BackendMessages.class) {
            List<Message> inbox = inbox(a.phone);
            if (ids != null && time == null) {
                JsonArray list = new JsonArray();
                for (String id : ids.split(",")) {
                    for (Message m : inbox) {
                        if (id.trim().equals(String.valueOf(m.id))) {
                            m.fetched = true;
                            list.add(dto(m));
                        }
                    }
                }
                return Backend.envelope("000", "成功", list);
            }
            int after = -1;
            if (time != null) {
                try {
                    after = Integer.parseInt(ids == null ? "0" : ids.trim());
                } catch (NumberFormatException e) {
                    return Backend.envelope("002", "参数错误", null);
                }
            }
            List<Message> unread = new ArrayList<>();
            for (Message m : inbox) {
                if (!m.fetched && (m.id > after || !m.delivered)) {
                    unread.add(m);
                }
            }
            if (unread.isEmpty()) {
                return Backend.envelope("000", "没有离线消息", null);
            }
            String lastId = "";
            if (time != null && unread.size() > BATCH) {
                lastId = String.valueOf(unread.get(unread.size() - 1).id);
                unread = unread.subList(0, BATCH);
            }
            Map<String, JsonArray> bySender = new LinkedHashMap<>();
            for (Message m : unread) {
                m.fetched = true;
                if (!bySender.containsKey(m.from)) {
                    bySender.put(m.from, new JsonArray());
                }
                bySender.get(m.from).add(dto(m));
            }
            JsonArray groups = new JsonArray();
            for (JsonArray msgs : bySender.values()) {
                JsonObject g = new JsonObject();
                g.add("msgs", msgs);
                groups.add(g);
            }
            if (time == null) {
                return Backend.envelope("000", "成功", groups);
            }
            JsonObject result = new JsonObject();
            result.addProperty("lastId", lastId);
            result.add("data", groups);
            return Backend.envelope("000", "成功", result);
        }
    }

    private static JsonObject dto(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("msgId", m.id);
        o.addProperty("chatMessageType", "06".equals(m.sentType) ? "DATA_MOBTOBD" : "51".equals(m.sentType) ? "DATA_APPTOBD"
                : "61".equals(m.sentType) ? "DATA_WEATHERTOBD" : "DATA_BDTOBD");
        o.addProperty("fromPhone", m.from);
        o.addProperty("fromName", m.fromName);
        // The avatar is always empty here, whatever the sender's account holds.
        o.addProperty("avatar", "");
        o.addProperty("content", m.text);
        o.addProperty("sendTime", m.sendTime);
        boolean located = m.locationHex.length() >= 30;
        o.addProperty("hasLocation", located);
        if (located) {
            o.addProperty("longitude", degrees(m.locationHex.substring(2, 10), 180));
            o.addProperty("latitude", degrees(m.locationHex.substring(10, 18), 90));
        }
        return o;
    }

    // ------------------------------------------------------------------ push

    /**
     * The push service's outbox: a push ({type, username, message, object}) to the device the
     * account last logged in from.
     */
    public static synchronized void push(BackendAccounts.Account a, String type, JsonElement object) {
        if (a.deviceId == null) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("username", a.phone);
        content.addProperty("message", type);
        content.add("object", object);
        if (!pushes.containsKey(a.deviceId)) {
            pushes.put(a.deviceId, new ArrayList<String[]>());
        }
        // The push is only queued for takePushes under the fixed title "海聊"; no push service is
        // contacted.
        pushes.get(a.deviceId).add(new String[]{"海聊", gson.toJson(content)});
        Backend.log("push to " + a.phone + ": " + gson.toJson(content));
    }

    /** Takes the pushes waiting for a push device id ({title, content} each). */
    public static synchronized List<String[]> takePushes(String deviceId) {
        List<String[]> list = pushes.remove(deviceId);
        return list == null ? new ArrayList<String[]>() : list;
    }

    /**
     * What the server pushes to the account's device: "logout" (its session ends: forced offline),
     * "vip" (a purchased year of membership), "shareLoaction" (another account shares a place:
     * args from, latitude, longitude) or any other type (a mailbox message from another account:
     * args from, text).
     */
    public static void serverPush(String phone, String type, String... args) {
        BackendAccounts.Account a = Backend.accounts().get(phone);
        if (a == null) {
            return;
        }
        if ("logout".equals(type)) {
            String deviceId = a.deviceId;
            // The device id is saved before the logout and restored after it so that the logout
            // push can still be queued for that device.
            Backend.accounts().logout(a);
            a.deviceId = deviceId;
            push(a, type, new JsonObject());
        } else if ("vip".equals(type)) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);
            // The account's one VIP record (BackendVip), which the login and vip/query answers read.
            BackendVip.buyYear(a.phone, time(end.getTime()));
            push(a, type, new com.google.gson.JsonPrimitive(gson.toJson(BackendVip.vip(a))));
        } else {
            BackendAccounts.Account from = Backend.accounts().get(args.length > 0 ? args[0] : "");
            if (from == null) {
                return;
            }
            if ("shareLoaction".equals(type)) {
                JsonObject share = new JsonObject();
                share.addProperty("fromMob", from.phone);
                share.addProperty("fromName", from.name);
                share.addProperty("avatar", from.avatar);
                share.addProperty("content", from.name + "分享了位置");
                share.addProperty("time", time(new Date()));
                share.addProperty("latitude", args.length > 1 ? args[1] : "");
                share.addProperty("longitude", args.length > 2 ? args[2] : "");
                push(a, type, share);
            } else {
                Message m = store(a.phone, from.phone, from.name, "51", args.length > 1 ? args[1] : "", "00", null);
                push(a, type, mailObject(m, a));
            }
        }
    }

    private static JsonObject mailObject(Message m, BackendAccounts.Account to) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("msgId", m.id);
        o.addProperty("fromMob", m.from);
        o.addProperty("fromName", m.fromName);
        o.addProperty("toMob", to.phone);
        o.addProperty("avatar", "");
        o.addProperty("toName", to.name);
        o.addProperty("msgType", "DATA_APPTOMAIL");
        o.addProperty("msgTypeDescription", "北斗信箱信息");
        o.addProperty("content", m.text);
        o.addProperty("sendTime", m.sendTime);
        boolean located = m.locationHex.length() >= 30;
        o.addProperty("hasLocation", String.valueOf(located));
        if (located) {
            o.addProperty("latitude", degrees(m.locationHex.substring(10, 18), 90));
            o.addProperty("longitude", degrees(m.locationHex.substring(2, 10), 180));
            // Altitude, speed and direction are fixed at "0" and associateCard is empty, whatever
            // the location bytes carried.
            o.addProperty("altitude", "0");
            o.addProperty("speed", "0");
            o.addProperty("direction", "0");
        }
        o.addProperty("associateCard", "");
        return o;
    }

    // ------------------------------------------------------------------ state (read by tests)

    public static synchronized List<Message> inbox(String phone) {
        if (!inboxes.containsKey(phone)) {
            inboxes.put(phone, new ArrayList<Message>());
        }
        return inboxes.get(phone);
    }

    /** SMS, e-mail and system messages the account sent ("type to text"). */
    public static synchronized List<String> sent(String phone) {
        List<String> list = outbox.get(phone);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static synchronized List<String> weiboPosts(String phone) {
        List<String> list = weiboPosts.get(phone);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The Weibo assistant as the login answer gives it ({service_account, service_name, auth, time}). */
    static synchronized String weibo(BackendAccounts.Account a) {
        JsonObject assistant = Backend.data().getAsJsonObject("weiboAssistant");
        JsonObject o = new JsonObject();
        o.addProperty("service_account", assistant.get("account").getAsString());
        o.addProperty("service_name", assistant.get("name").getAsString());
        String until = weiboAuthUntil.get(a.phone);
        o.addProperty("auth", String.valueOf(until != null));
        o.addProperty("time", until == null ? "" : until);
        return gson.toJson(o);
    }

    // ------------------------------------------------------------------ helpers

    private static synchronized void keep(Map<String, List<String>> map, String phone, String item) {
        if (!map.containsKey(phone)) {
            map.put(phone, new ArrayList<String>());
        }
        map.get(phone).add(item);
    }

    /** The 5-byte addressee / sender field: a leading country id digit, then the number. */
    private static String number(String hex) {
        return new BigInteger(hex.substring(1), 16).toString();
    }

    /** The app's KV swap of hex digits (its own inverse). */
    private static String swap(String hex) {
        String from = "0123456789ABCDEF";
        String to = "3BC0ED9FA6812547";
        StringBuilder sb = new StringBuilder();
        for (char c : hex.toUpperCase(Locale.US).toCharArray()) {
            sb.append(to.charAt(from.indexOf(c)));
        }
        return sb.toString();
    }

    private static String text(String encryptedHex) {
        return new String(BackendSatellite.hexToBytes(swap(encryptedHex)), GBK);
    }

    /** yyMMddHHmmss digits as sent -> "yyyy-MM-dd HH:mm:ss". */
    private static String bcdTime(String digits) {
        return "20" + digits.substring(0, 2) + "-" + digits.substring(2, 4) + "-" + digits.substring(4, 6) + " "
                + digits.substring(6, 8) + ":" + digits.substring(8, 10) + ":" + digits.substring(10, 12);
    }

    private static String bcd(String time) {
        return time.substring(2, 4) + time.substring(5, 7) + time.substring(8, 10) + time.substring(11, 13)
                + time.substring(14, 16) + time.substring(17, 19);
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static double degrees(String hex, int limit) {
        long v = Long.parseLong(hex, 16);
        if (v > limit * 10000000L) {
            v -= 2L * limit * 10000000L;
        }
        return v / 1e7;
    }

    /** The place a weather query names: its position, or the sender's box position. */
    private static String place(String locationHex) {
        if (locationHex.length() < 30) {
            return "当前位置";
        }
        return String.format(Locale.US, "东经%.4f北纬%.4f", degrees(locationHex.substring(2, 10), 180),
                degrees(locationHex.substring(10, 18), 90));
    }
}
