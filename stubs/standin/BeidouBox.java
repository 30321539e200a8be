// Stand-in for the Beidou box (the Bluetooth / serial Beidou short-message terminal, a device that
// cannot be had here): a plain box that reads the frames the app writes and answers the frames the
// app parses. It speaks both forms the app uses: the 2.1 text sentences ("$CCxxx,...*CS\r\n" in,
// "$BDxxx,...*CS\r\n" out, CS = XOR of the characters between '$' and '*'; H3-family boxes check
// incoming messages $BDTXR with CRC-8 instead) and the 4.0 binary frames ("$XXXX" + 2-byte total
// length + fields + XOR check byte). The FastBle and serial-port stand-ins attach to it as Links.
// A message the box sends goes to the backend stand-in through the single hook serverHandler; its
// answers come back as incoming message frames.
package standin;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BeidouBox {

    /**
     * A phone-side link attached to the box (a BLE connection or an open serial port).
     */
    public interface Link {
        /** One whole frame the box sends to the phone. */
        void onFrame(byte[] frame);

        /** The box went away (switched off). */
        void onLost();
    }

    /**
     * The backend hook: a message the box sends over the satellite arrives here.
     */
    public interface ServerHandler {
        /**
         * @param fromCardNumber the box's card number (digits, no leading zeros)
         * @param toCardNumber   the card number the message is addressed to (digits, no leading zeros)
         * @param contentHex     the message content (the app-layer payload) as upper-case hex
         * @return the payloads (upper-case hex) the card toCardNumber answers with, delivered to the
         * box as incoming messages from toCardNumber; null or empty when that card is not the
         * server's (then nobody answers)
         */
        List<String> onMessage(String fromCardNumber, String toCardNumber, String contentHex);
    }

    /** Set by the backend stand-in; null means no server is reachable and nothing answers. */
    public static volatile ServerHandler serverHandler;

    /** A message the box sent (for inspection). */
    public static class SentMessage {
        public final String toCardNumber;
        public final String contentHex;

        SentMessage(String toCardNumber, String contentHex) {
            this.toCardNumber = toCardNumber;
            this.contentHex = contentHex;
        }
    }

    private static final Charset GBK = Charset.forName("GBK");

    private static final String H3_KEY = "123456";

    private static BeidouBox instance;

    /** The box in range of the phone. */
    public static synchronized BeidouBox getInstance() {
        if (instance == null) {
            instance = new BeidouBox();
        }
        return instance;
    }

    /** Replaces the box in range with a new one in its factory state (the old one is switched off). */
    public static synchronized BeidouBox reset() {
        if (instance != null) {
            instance.setPoweredOn(false);
        }
        instance = new BeidouBox();
        return instance;
    }

    // ---------------------------------------------------------------- identity

    private String bleName = "HLH3-0A1B";
    private String mac = "C4:BE:84:0A:1B:01";
    private String firmwareVersion = "HLH3_HWV2.00_V1.6.8.5_20190601";
    /** GATT layout: Nordic UART service, write characteristic, notify characteristic */
    private String serviceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private String writeUuid = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private String notifyUuid = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private boolean poweredOn = true;

    // ---------------------------------------------------------------- card

    private String cardNumber = "0242265";
    private int sendFreq = 60;
    private int cardLevel = 3;
    /** Device / user id as the app last set it ("0000" + phone on H3 boxes) */
    private String deviceId = "000000000000000";
    /** The last $CCIDS payload as sent (H3: encrypted), reported back in $BDIDR */
    private String idsPayload = "000000000000000000000000";
    private String serverCardNumber;
    private long lastSendMillis;
    /** Whether the phone last spoke the 2.1 text form (else the 4.0 binary form); null until known */
    private Boolean phoneUsesText;

    // ---------------------------------------------------------------- state

    private int[] beams = {4, 4, 3, 4, 4, 3, 4, 4, 3, 4};
    private int respondSignal = 4;
    private int jetlagSignal = 4;
    private int battery = 85;
    private int powerState = 0;
    private boolean bleOn = true;
    private String dwMode = "1";
    private double latitude = 39.9087;
    private double longitude = 116.3975;
    private double altitude = 45;
    private double speed = 0;
    private double direction = 0;
    /** Temperature (0.1 °C) and air pressure (0.1 hPa) at the box, in the tenths its $BDWYX reports */
    private int temperature = 250;
    private int pressure = 10132;

    /** Settings frames the app sent, by command name (e.g. "LPM" -> "1") */
    private final Map<String, String> settings = new HashMap<>();
    private String[] soundSwitches = {"1", "1", "1", "1", "1", "1", "1", "1", "1", "1"};
    private String volume = "5";
    private String vibration = "1";
    private String keyMode = "1";
    private String sosServer = "0";
    private String sosFreq = "0";
    private String uploadServer = "0";
    private String uploadFreq = "0";
    /** The interval of the GPS reports the app asked for ($CCGPA), seconds; "0": none */
    private String gpsFreq = "0";
    private String uploadPoints = "4";
    private String uploadLowpower = "0";
    private boolean uploading = false;
    private boolean sosing = false;
    private boolean safeing = false;
    private String trailFreq = "60";
    private String trailRecording = "0";
    private String trailLowpower = "0";
    private String modules = "1,1,1";
    private String lz = "0";
    private String loraState = "0,0,,60";
    private String loraConfig = "1,20,1,1,1,7,12";
    /** Other boxes in LoRa range: {user id, nickname, latitude, longitude, altitude}. */
    private final List<Object[]> nearbyBoxes = new ArrayList<>();

    /** Tracks the box recorded (catalogue order); each point is {time yyMMddHHmmss UTC, lat, lon, alt}. */
    private final List<Track> tracks = new ArrayList<>();
    private Track recordingTrack;
    private int nextTrackId = 1;
    private ScheduledExecutorService recorder;

    private static class Track {
        final int id;
        final String owner;
        final List<Object[]> points = new ArrayList<>();

        Track(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    /** Messages received while no link is attached, delivered on request */
    private final List<String[]> cache = new ArrayList<>();

    private final List<String> rejectedFrames = new ArrayList<>();
    private final List<SentMessage> sentMessages = new ArrayList<>();

    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    // ---------------------------------------------------------------- setup (for the one who places the box)

    /** The server card number the box's messages for the backend go to. */
    public synchronized BeidouBox setServerCardNumber(String serverCardNumber) {
        this.serverCardNumber = serverCardNumber;
        return this;
    }

    /** The Beidou card in the box. */
    public synchronized BeidouBox setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    /** The card's send interval in seconds (its service level: 60 for a civil card). */
    public synchronized BeidouBox setSendFreq(int sendFreq) {
        this.sendFreq = sendFreq;
        return this;
    }

    /** The user id stored in the box, as it reports it in its terminal info. */
    public synchronized BeidouBox setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public synchronized BeidouBox setBattery(int battery) {
        this.battery = battery;
        return this;
    }

    public synchronized BeidouBox setPosition(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        return this;
    }

    /** A box of another family: its Bluetooth name and firmware carry the family's tag ("C2" 自驾宝2, "B2" 海上宝2). */
    public synchronized BeidouBox setFamily(String tag) {
        bleName = "HL-" + tag + "-0A1B";
        firmwareVersion = "HL" + tag + "_HWV1.00_V1.0.5_20200801";
        return this;
    }

    /**
     * Another box comes in LoRa range (its user id, nickname and fix); while this box's LoRa and radar
     * are on it reports that box's position to the phone ($BDLOR,RMS), now and whenever the radar is switched on.
     */
    public void addNearbyBox(String userId, String nickname, double latitude, double longitude, double altitude) {
        Object[] other = {userId, nickname, latitude, longitude, altitude};
        synchronized (this) {
            nearbyBoxes.add(other);
        }
        if (!nearbyBoxesHeard().isEmpty()) {
            sendRadar(other);
        }
    }

    /** The boxes in LoRa range, or none while the LoRa module or the radar is off. */
    private synchronized List<Object[]> nearbyBoxesHeard() {
        String[] s = loraState.split(",", -1);
        return "1".equals(s[0]) && "1".equals(s[1]) ? new ArrayList<>(nearbyBoxes) : new ArrayList<>();
    }

    /**
     * A radar report of another box as the app parses it: port, version, type, then the content: message id,
     * type, send time, user id (5 bytes), nickname (12 bytes GBK, space-padded), SOS time, time, longitude and
     * latitude (1e-7 degrees), speed (0.1 km/h), direction, altitude, SOS flag, battery.
     */
    private void sendRadar(Object[] other) {
        Calendar c = Calendar.getInstance();
        String time = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR) % 100,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        StringBuilder name = new StringBuilder(hex(((String) other[1]).getBytes(GBK)));
        while (name.length() < 24) {
            name.append("20");
        }
        long lng = Math.round((Double) other[3] * 1e7);
        long lat = Math.round((Double) other[2] * 1e7);
        String content = "01" + "01" + time + num(Long.parseLong((String) other[0]), 5) + name.substring(0, 24) + "00"
                + time + num(lng < 0 ? lng + 3600000000L : lng, 4) + num(lat < 0 ? lat + 1800000000L : lat, 4)
                + num(0, 2) + num(0, 2) + num(Math.max(0, Math.round((Double) other[4])), 2) + "00" + num(80, 1);
        sendText("BDLOR,RMS,1,1,1," + content);
    }

    /** Switching the box off drops every attached link; while off it is not found. */
    public void setPoweredOn(boolean on) {
        List<Link> lost;
        synchronized (this) {
            poweredOn = on;
            if (on) {
                return;
            }
            lost = new ArrayList<>(links);
            links.clear();
        }
        for (Link link : lost) {
            link.onLost();
        }
    }

    /** The tracks the box holds (recorded and stopped), as their point counts. */
    public synchronized List<Integer> getTrackPointCounts() {
        List<Integer> counts = new ArrayList<>();
        for (Track t : tracks) {
            counts.add(t.points.size());
        }
        return counts;
    }

    // ---------------------------------------------------------------- what the box shows

    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    /** Whether a phone's link (a BLE connection or an open serial port) is attached. */
    public boolean isConnected() {
        return !links.isEmpty();
    }

    public synchronized String getBleName() {
        return bleName;
    }

    public synchronized String getMac() {
        return mac;
    }

    public synchronized String getServiceUuid() {
        return serviceUuid;
    }

    public synchronized String getWriteUuid() {
        return writeUuid;
    }

    public synchronized String getNotifyUuid() {
        return notifyUuid;
    }

    public synchronized String getCardNumber() {
        return cardNumber;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getServerCardNumber() {
        return serverCardNumber;
    }

    /** Frames the box refused (bad checksum / check code). */
    public synchronized List<String> getRejectedFrames() {
        return new ArrayList<>(rejectedFrames);
    }

    /** Messages the box sent over the satellite. */
    public synchronized List<SentMessage> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    public synchronized int getCachedMessageCount() {
        return cache.size();
    }

    // ---------------------------------------------------------------- links

    public void attach(Link link) {
        links.add(link);
    }

    public void detach(Link link) {
        links.remove(link);
    }

    /**
     * A message from another card arrives over the satellite: it goes straight to the phone when a
     * link is attached, else it waits in the box's message cache.
     */
    public void deliverMessage(String fromCardNumber, String contentHex) {
        synchronized (this) {
            if (links.isEmpty()) {
                cache.add(new String[]{fromCardNumber, contentHex});
                return;
            }
        }
        emitMessage(fromCardNumber, contentHex);
    }

    /**
     * Bytes the phone wrote to the box. Whole frames are handled as they complete; a partial frame
     * waits for the rest.
     */
    public void receive(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            if (!poweredOn) {
                return;
            }
            pending.write(data, 0, data.length);
            byte[] buf = pending.toByteArray();
            int pos = 0;
            while (pos < buf.length) {
                if (buf[pos] != '$') {
                    pos++;
                    continue;
                }
                int left = buf.length - pos;
                if (left < 3) {
                    break;
                }
                if (buf[pos + 1] == 'C' && buf[pos + 2] == 'C') {
                    int end = -1;
                    for (int i = pos + 3; i + 1 < buf.length; i++) {
                        if (buf[i] == '\r' && buf[i + 1] == '\n') {
                            end = i + 2;
                            break;
                        }
                    }
                    if (end == -1) {
                        break;
                    }
                    frames.add(slice(buf, pos, end));
                    pos = end;
                } else {
                    if (left < 7) {
                        break;
                    }
                    int len = ((buf[pos + 5] & 0xFF) << 8) | (buf[pos + 6] & 0xFF);
                    if (len < 8) {
                        pos++;
                        continue;
                    }
                    if (left < len) {
                        break;
                    }
                    frames.add(slice(buf, pos, pos + len));
                    pos += len;
                }
            }
            pending.reset();
            pending.write(buf, pos, buf.length - pos);
        }
        for (byte[] frame : frames) {
            if (frame[1] == 'C' && frame[2] == 'C') {
                handleText(frame);
            } else {
                handleBinary(frame);
            }
        }
    }

    // ---------------------------------------------------------------- 2.1 text sentences

    private void handleText(byte[] frame) {
        String sentence = new String(frame, GBK).trim();
        int star = sentence.lastIndexOf('*');
        if (star < 0 || star + 3 > sentence.length()
                || !sentence.substring(star + 1, star + 3).equals(xorSum(sentence.substring(1, star)))) {
            synchronized (this) {
                rejectedFrames.add(sentence);
            }
            return;
        }
        synchronized (this) {
            phoneUsesText = true;
        }
        String body = sentence.substring(1, star);
        String[] f = body.split(",", -1);
        String cmd = f[0].substring(2);
        switch (cmd) {
            case "ICA":
                sendText("BDICI," + cardNumber() + ",00000001," + cardNumber() + ",0," + sendFreq + "," + cardLevel + ",N,0");
                break;
            case "HDA":
                sendText(hdx());
                break;
            case "RMO":
                if (f.length > 1 && f[1].equals("BSI")) {
                    sendText(bsi());
                } else if (f.length > 1 && f[1].equals("ZDA")) {
                    sendText(zda());
                }
                break;
            case "IDS":
                onIds(f);
                break;
            case "TXA":
                onTxa(f);
                break;
            case "TXG":
                put("TXG", field(f, 1));
                break;
            case "DWA":
                sendText(dwr());
                break;
            case "GPA":
                // $CCGPA,n: the fix now, then every n seconds (0: no more reports)
                synchronized (this) {
                    gpsFreq = field(f, 1);
                }
                sendGps();
                scheduleGps();
                break;
            case "SBA":
                sendText(sbx());
                break;
            case "SBS":
                synchronized (this) {
                    uploadServer = field(f, 1);
                    uploadFreq = field(f, 2);
                    uploadPoints = field(f, 3);
                    uploadLowpower = field(f, 4);
                    if (f.length > 5) {
                        // H3 form: the last field starts (1) or stops (0) the upload
                        uploading = "1".equals(field(f, 5));
                    }
                    put("SBS", body.substring(body.indexOf(',') + 1));
                }
                ydi("SBS", true);
                scheduleReport();
                break;
            case "WZA":
                synchronized (this) {
                    uploading = true;
                }
                ydi("WZA", true);
                scheduleReport();
                break;
            case "WZB":
                synchronized (this) {
                    uploading = false;
                }
                ydi("WZB", true);
                scheduleReport();
                break;
            case "SOS":
                if (!field(f, 1).matches("\\d+") || !field(f, 2).matches("\\d+")) {
                    // a card number and a frequency, or the box keeps its settings
                    ydi("SOS", false);
                    break;
                }
                synchronized (this) {
                    sosServer = field(f, 1);
                    sosFreq = field(f, 2);
                    put("SOS", sosServer + "," + sosFreq);
                }
                ydi("SOS", true);
                break;
            case "SOA":
                sendText("BDSOX," + sosServer + "," + sosFreq);
                break;
            case "JYA":
                synchronized (this) {
                    sosing = true;
                }
                ydi("JYA", true);
                break;
            case "JYB":
                synchronized (this) {
                    sosing = false;
                }
                scheduleSos();
                ydi("JYB", true);
                // back in normal mode, the box reports its state as on each change of mode
                sendText(sbx());
                break;
            case "BPA":
                synchronized (this) {
                    safeing = true;
                }
                ydi("BPA", true);
                break;
            case "LPM":
                // power-saving mode ("1") or normal ("0") for both location upload and track recording
                synchronized (this) {
                    uploadLowpower = field(f, 1);
                    trailLowpower = field(f, 1);
                }
                // falls through: kept and confirmed like the other settings
            case "RDS":
            case "FSS":
            case "BPS":
            case "MZS":
            case "SBB":
            case "GJB":
            case "PDS":
                put(cmd, body.indexOf(',') < 0 ? "" : body.substring(body.indexOf(',') + 1));
                if (!cmd.equals("PDS")) {
                    ydi(cmd, true);
                }
                break;
            case "SOD":
                // A custom SOS (type, level, people): the box goes into SOS mode.
                synchronized (this) {
                    sosing = true;
                    sosCall = f;
                    put("SOD", body.substring(body.indexOf(',') + 1));
                }
                ydi("SOD", true);
                sendSos(f);
                scheduleSos();
                break;
            case "GJD":
                synchronized (this) {
                    put("GJD", field(f, 1));
                    tracks.clear();
                }
                ydi("GJD", true);
                break;
            case "GJS":
                synchronized (this) {
                    trailFreq = field(f, 1);
                    if (f.length > 3) {
                        trailRecording = field(f, 2);
                        trailLowpower = field(f, 3);
                    }
                    put("GJS", body.substring(body.indexOf(',') + 1));
                    record("1".equals(trailRecording));
                }
                ydi("GJS", true);
                break;
            case "GJQ":
                synchronized (this) {
                    sendText("BDGJN," + trailPointCount() + "," + trailFreq);
                }
                break;
            case "GJP":
                synchronized (this) {
                    sendText("BDGJM," + trailPointCount() + "," + tracks.size() + "," + trailFreq);
                }
                break;
            case "GLA":
                sendText(glr(field(f, 1)));
                break;
            case "GJA":
                put("GJA", body.substring(body.indexOf(',') + 1));
                for (String point : trackPoints(field(f, 1), field(f, 2))) {
                    sendBinary("GJXX", point);
                }
                break;
            case "MKS":
                synchronized (this) {
                    modules = field(f, 1) + "," + field(f, 2) + "," + field(f, 3);
                    put("MKS", modules);
                }
                ydi("MKS", true);
                break;
            case "MKA":
                sendText("BDMKX," + modules);
                break;
            case "BSS":
                synchronized (this) {
                    respondSignal = Integer.parseInt(field(f, 1));
                    jetlagSignal = Integer.parseInt(field(f, 2));
                    put("BSS", field(f, 1) + "," + field(f, 2));
                }
                break;
            case "MSS":
                synchronized (this) {
                    dwMode = field(f, 2);
                    put("MSS", body.substring(body.indexOf(',') + 1));
                }
                break;
            case "BTS":
                synchronized (this) {
                    bleName = field(f, 2);
                    put("BTS", bleName);
                }
                ydi("BTS", true);
                break;
            case "PWA":
                ydi("PWA", true);
                setPoweredOn(false);
                break;
            case "YYS":
                synchronized (this) {
                    if (!"0".equals(field(f, 1)) && f.length >= 12) {
                        for (int i = 0; i < 10; i++) {
                            soundSwitches[i] = f[i + 2];
                        }
                        put("YYS", join(soundSwitches));
                    }
                }
                sendText("BDYYS," + field(f, 1) + "," + join(soundSwitches));
                break;
            case "YBS":
                synchronized (this) {
                    if (!"0".equals(field(f, 1))) {
                        volume = field(f, 1);
                        put("YBS", volume);
                    }
                }
                sendText("BDYBS," + volume);
                break;
            case "ZDS":
                synchronized (this) {
                    if (!field(f, 1).isEmpty()) {
                        vibration = field(f, 1);
                        put("ZDS", vibration);
                    }
                }
                sendText("BDZDS," + vibration);
                break;
            case "AJS":
                synchronized (this) {
                    if (!"0".equals(field(f, 1))) {
                        keyMode = field(f, 1);
                        put("AJS", keyMode);
                    }
                }
                sendText("BDAJM," + keyMode);
                break;
            case "WYA":
                synchronized (this) {
                    sendText("BDWYX," + temperature + "," + pressure);
                }
                break;
            case "SNR":
                sendText("BDSNR,45");
                break;
            case "LZM":
                synchronized (this) {
                    if ("2".equals(field(f, 1))) {
                        lz = field(f, 2);
                        put("LZM", lz);
                    }
                }
                sendText("BDLZM,1," + lz);
                break;
            case "HCQ":
                sendText("BDHCN," + getCachedMessageCount());
                break;
            case "HCP":
                sendText("BDHCM," + getCachedMessageCount());
                break;
            case "HCA":
                deliverCache();
                break;
            case "HCD":
                synchronized (this) {
                    cache.clear();
                }
                ydi("HCD", true);
                break;
            case "DBG":
                sendText("BDDBG," + hex(("box " + bleName + " " + firmwareVersion).getBytes(GBK)));
                break;
            case "LOR":
                onLora(f, body);
                break;
            case "NET":
                onNet(f);
                break;
            default:
                // $CCSIR, $CCBTA, $CCGJC ...: kept, nothing to answer
                put(cmd, body.indexOf(',') < 0 ? "" : body.substring(body.indexOf(',') + 1));
                break;
        }
    }

    /**
     * $CCIDS,0, asks for the id; any other payload sets it (H3: encrypted user id + server number), and the
     * box reports the id and server number it now holds in $BDIDR.
     */
    private void onIds(String[] f) {
        String payload = field(f, 1);
        if (payload.equals("0") && f.length > 2) {
            sendText("BDIDR," + idsPayload);
            return;
        }
        synchronized (this) {
            idsPayload = payload;
            if (payload.length() == 24) {
                String raw = decryptIds(payload);
                if (raw == null) {
                    raw = payload;
                }
                deviceId = raw.substring(0, 15);
                String server = raw.substring(15, 22);
                if (!server.matches("0+")) {
                    serverCardNumber = server;
                }
            } else {
                deviceId = payload;
            }
            put("IDS", payload);
        }
        ydi("IDS", true);
        sendText("BDIDR," + payload);
    }

    /** $CCTXA,<to>,<mode>,<type>,<content>: a message over the satellite; answer $BDFKI. */
    private void onTxa(String[] f) {
        String to = field(f, 1);
        String content = field(f, 4);
        int wait;
        synchronized (this) {
            wait = waitSeconds();
            if (wait == 0) {
                lastSendMillis = SystemClock.elapsedRealtime();
                sentMessages.add(new SentMessage(to, content));
            }
        }
        if (wait > 0) {
            sendText(String.format(Locale.US, "BDFKI,TXA,N,Y,0,%04d", wait));
            return;
        }
        sendText("BDFKI,TXA,Y,Y,0,0000");
        routeToServer(to, content);
    }

    private void onLora(String[] f, String body) {
        String sub = field(f, 1);
        switch (sub) {
            case "STQ":
                sendText("BDLOR,STA," + loraState);
                break;
            case "RSC":
                sendText("BDLOR,SCX," + loraConfig);
                break;
            case "WSC":
                synchronized (this) {
                    loraConfig = body.substring(body.indexOf("WSC,") + 4);
                    put("LOR,WSC", loraConfig);
                }
                sendText("BDYDI,LOR,Y");
                break;
            case "HPC":
                synchronized (this) {
                    String[] s = loraState.split(",", -1);
                    s[0] = field(f, 2);
                    loraState = join(s);
                    put("LOR,HPC", field(f, 2));
                }
                sendText("BDYDI,LOR,Y");
                break;
            case "RAD":
                synchronized (this) {
                    String[] s = loraState.split(",", -1);
                    s[1] = field(f, 4);
                    s[2] = hex(field(f, 2).getBytes(GBK));
                    s[3] = field(f, 3);
                    loraState = join(s);
                    put("LOR,RAD", field(f, 2) + "," + field(f, 3) + "," + field(f, 4));
                }
                sendText("BDYDI,LOR,Y");
                for (Object[] other : nearbyBoxesHeard()) {
                    sendRadar(other);
                }
                break;
            default:
                put("LOR," + sub, body);
                sendText("BDYDI,LOR,Y");
                break;
        }
    }

    private void onNet(String[] f) {
        String sub = field(f, 1);
        if (sub.equals("ICA")) {
            sendText("BDNET,ICI,89860000000000000000");
        } else if (sub.equals("CSQ")) {
            sendText("BDNET,CSX,20,65");
        } else {
            put("NET," + sub, join(f));
        }
    }

    // ---------------------------------------------------------------- 2.1 answers

    private synchronized String hdx() {
        StringBuilder sb = new StringBuilder("BDHDX,");
        sb.append(cardNumber()).append(',').append(deviceId).append(',').append(dwMode).append(',')
                .append(battery).append(',').append(powerState).append(',').append(bleOn ? 1 : 0).append(',')
                .append(respondSignal).append(',').append(jetlagSignal);
        for (int b : beams) {
            sb.append(',').append(b);
        }
        sb.append(',').append(cache.size());
        return sb.toString();
    }

    private synchronized String bsi() {
        StringBuilder sb = new StringBuilder("BDBSI,");
        sb.append(respondSignal).append(',').append(jetlagSignal);
        for (int b : beams) {
            sb.append(',').append(b);
        }
        return sb.toString();
    }

    private String zda() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return String.format(Locale.US, "BDZDA,%02d%02d%02d.00,%02d,%02d,%04d,00,00",
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    private synchronized String dwr() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = String.format(Locale.US, "%02d%02d%02d.00",
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return "BDDWR,1," + cardNumber() + "," + time + ","
                + degreeMinute(Math.abs(latitude), 2) + "," + (latitude < 0 ? "S" : "N") + ","
                + degreeMinute(Math.abs(longitude), 3) + "," + (longitude < 0 ? "W" : "E") + ","
                + Math.round(altitude) + ",M,0,M,0,0";
    }

    private synchronized String sbx() {
        return "BDSBX," + uploadServer + "," + uploadFreq + "," + uploadPoints + "," + (uploading ? 1 : 0)
                + "," + uploadLowpower + "," + trailFreq + "," + trailLowpower + "," + trailRecording
                + "," + sosFreq + "," + (sosing ? 1 : 0) + "," + (safeing ? 1 : 0) + "," + waitSeconds();
    }

    private void ydi(String command, boolean ok) {
        sendText("BDYDI," + command + "," + (ok ? "Y" : "N"));
    }

    /** GPS fix as the box reports it: $GPGJ binary frame with accuracy, then $GPGSW satellites. */
    private void sendGps() {
        String payload;
        synchronized (this) {
            Calendar c = Calendar.getInstance();
            String time = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR) % 100,
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            long lng = Math.round(longitude * 1e7);
            long lat = Math.round(latitude * 1e7);
            if (lng < 0) {
                lng += 3600000000L;
            }
            if (lat < 0) {
                lat += 1800000000L;
            }
            long alt = Math.round(altitude);
            String height = alt < 0 ? "F" + num(-alt, 2).substring(1) : num(alt, 2);
            payload = time + num(lng, 4) + num(lat, 4) + num(Math.round(speed), 2) + num(Math.round(direction), 2)
                    + height + num(5000, 4) + num(8000, 4);
        }
        sendBinary("GPGJ", payload);
        if (usesText()) {
            sendText("GPGSW,12,2,4,4,2");
        }
    }

    // ---------------------------------------------------------------- trail recording

    /**
     * Starts or stops recording: while recording the box takes a point from its position at the start
     * and then every trailFreq seconds; stopping takes a last point and files the track in the catalogue.
     */
    private synchronized void record(boolean on) {
        if (on && recordingTrack == null) {
            recordingTrack = new Track(nextTrackId++, deviceId);
            takePoint();
            long period = Math.max(1, parseLong(trailFreq));
            recorder = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "box-trail-recorder");
                t.setDaemon(true);
                return t;
            });
            recorder.scheduleAtFixedRate(this::takePoint, period, period, TimeUnit.SECONDS);
        } else if (!on && recordingTrack != null) {
            recorder.shutdownNow();
            takePoint();
            tracks.add(recordingTrack);
            recordingTrack = null;
        }
    }

    /** One point of the recording track from the box's position (at most one a second). */
    private synchronized void takePoint() {
        if (recordingTrack == null) {
            return;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR) % 100,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        List<Object[]> points = recordingTrack.points;
        if (!points.isEmpty() && points.get(points.size() - 1)[0].equals(time)) {
            return;
        }
        points.add(new Object[]{time, latitude, longitude, altitude});
    }

    private int trailPointCount() {
        int n = 0;
        for (Track t : tracks) {
            n += t.points.size();
        }
        return n;
    }

    /** $BDGLR: the catalogue from the given id on: id, owner, start, end, point count per track. */
    private synchronized String glr(String fromId) {
        StringBuilder sb = new StringBuilder("BDGLR,");
        long from = fromId.matches("[0-9]+") ? Long.parseLong(fromId) : 0;
        for (Track t : tracks) {
            if (t.id < from) {
                continue;
            }
            if (sb.length() > 6) {
                sb.append(',');
            }
            sb.append(String.format(Locale.US, "%03d", t.id)).append(',').append(t.owner).append(',')
                    .append(t.points.get(0)[0]).append(',').append(t.points.get(t.points.size() - 1)[0])
                    .append(',').append(t.points.size());
        }
        return sb.toString();
    }

    /** $GJXX payloads of the track's points after the given time (yyMMddHHmmss). */
    private synchronized List<String> trackPoints(String id, String after) {
        List<String> out = new ArrayList<>();
        for (Track t : tracks) {
            if (!id.matches("[0-9]+") || t.id != Long.parseLong(id)) {
                continue;
            }
            for (Object[] p : t.points) {
                if (after.matches("[0-9]+") && Long.parseLong((String) p[0]) <= Long.parseLong(after)) {
                    continue;
                }
                long lng = Math.round((Double) p[2] * 1e7);
                long lat = Math.round((Double) p[1] * 1e7);
                long alt = Math.round((Double) p[3]);
                out.add(p[0] + num(lng < 0 ? lng + 3600000000L : lng, 4) + num(lat < 0 ? lat + 1800000000L : lat, 4)
                        + num(0, 2) + num(0, 2) + (alt < 0 ? "F" + num(-alt, 2).substring(1) : num(alt, 2)));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- 4.0 binary frames

    private void handleBinary(byte[] frame) {
        String h = hex(frame);
        String head = new String(frame, 1, 4, GBK);
        String body = h.substring(14, h.length() - 2);
        if (!h.equals(withCheck(h.substring(0, h.length() - 2)))) {
            synchronized (this) {
                rejectedFrames.add(h);
            }
            return;
        }
        synchronized (this) {
            if (!head.equals("VERQ") && !head.equals("BTUP")) {
                phoneUsesText = false;
            }
        }
        switch (head) {
            case "VERQ":
                sendBinary("VERX", user() + hex(firmwareVersion.getBytes(GBK)));
                break;
            case "ICJC":
                sendBinary("ICXX", user() + "00" + user() + "00" + num(sendFreq, 2) + num(cardLevel, 1) + "00" + "0000");
                break;
            case "GLJC":
                sendBinary("GLZK", user() + beams6());
                break;
            case "ZDZJ":
                // 23 bytes: the reply ends after the Bluetooth state byte
                sendBinary("ZDXX", user() + "0000" + num(battery, 1) + "00" + beams6()
                        + num(powerState, 1) + num(bleOn ? 1 : 0, 1));
                break;
            case "XTZJ":
                sendBinary("ZJXX", user() + "0000" + num(battery, 1) + "00" + beams6());
                break;
            case "SJSC": {
                Calendar c = Calendar.getInstance();
                sendBinary("SJXX", user() + num(c.get(Calendar.YEAR), 2) + num(c.get(Calendar.MONTH) + 1, 1)
                        + num(c.get(Calendar.DAY_OF_MONTH), 1) + num(c.get(Calendar.HOUR_OF_DAY), 1)
                        + num(c.get(Calendar.MINUTE), 1) + num(c.get(Calendar.SECOND), 1));
                break;
            }
            case "IDSZ":
                if (body.startsWith("00000001") && body.length() >= 18) {
                    synchronized (this) {
                        deviceId = String.valueOf(Long.parseLong(body.substring(8, 18), 16));
                        put("IDS", deviceId);
                    }
                }
                sendBinary("IDXX", user() + num(parseLong(deviceId), 5));
                break;
            case "SZHM":
                if (body.startsWith("00000001") && body.length() >= 18) {
                    synchronized (this) {
                        sosServer = String.valueOf(Long.parseLong(body.substring(8, 14), 16));
                        sosFreq = String.valueOf(Long.parseLong(body.substring(14, 18), 16));
                        put("SOS", sosServer + "," + sosFreq);
                    }
                }
                sendBinary("HMXX", user() + num(parseLong(sosServer), 3) + num(parseLong(sosFreq), 2));
                break;
            case "WZSB":
                if (body.startsWith("00000001") && body.length() >= 18) {
                    synchronized (this) {
                        uploadServer = String.valueOf(Long.parseLong(body.substring(8, 14), 16));
                        uploadFreq = String.valueOf(Long.parseLong(body.substring(14, 18), 16));
                        put("SBS", uploadServer + "," + uploadFreq);
                    }
                }
                sendBinary("WZCS", user() + num(parseLong(uploadServer), 3) + num(parseLong(uploadFreq), 2));
                break;
            case "QDJY":
                synchronized (this) {
                    sosing = true;
                }
                sendBinary("QDXX", user() + "00");
                break;
            case "ZXGJ":
                sendBinary("ZXZT", user() + "00");
                setPoweredOn(false);
                break;
            case "BTSZ":
                if (body.startsWith("00000001") || body.startsWith("00000002")) {
                    put("BTS", body.substring(8));
                }
                sendBinary("BTXX", user() + "0100");
                break;
            case "GERR":
                if (body.length() >= 8 && !body.startsWith("000000")) {
                    put("GERR", body);
                }
                sendBinary("CWXX", user() + "0000");
                break;
            case "LZDQ":
                sendBinary("LZXX", user() + num(parseLong(lz), 4));
                break;
            case "LZSZ":
                synchronized (this) {
                    lz = String.valueOf(Long.parseLong(body.substring(6), 16));
                    put("LZM", lz);
                }
                sendBinary("LZXX", user() + num(parseLong(lz), 4));
                break;
            case "P1SZ":
                if (body.startsWith("00000001")) {
                    put("P1SZ", new String(bytes(body.substring(8)), GBK));
                }
                String params1 = settings.get("P1SZ");
                sendBinary("P1XX", user() + hex((params1 == null ? "" : params1).getBytes(GBK)));
                break;
            case "HCIS":
                deliverCache();
                sendBinary("HCIN", user() + num(getCachedMessageCount(), 2));
                break;
            case "BTUP":
                put("BTUP", body.substring(0, 8));
                sendText("BDYDI,TUP," + (takeUpgradeFrame(bytes(body)) ? "Y" : "N"));
                break;
            case "TXSQ":
                onTxsq(h);
                break;
            case "DWSQ":
                sendBinary("DWXX", dwxx());
                break;
            default:
                // $CRTX, $TXTQ, $TXFK, $QKTX, $ZTCX ...: kept, nothing to answer
                put(head, body);
                break;
        }
    }

    /** $TXSQ: sender(3) type(1) receiver(3) bits(2) ack(1) content; answer $FKXX. */
    private void onTxsq(String h) {
        String to = String.valueOf(Long.parseLong(h.substring(22, 28), 16));
        int bits = Integer.parseInt(h.substring(28, 32), 16);
        String content = h.substring(34, 34 + bits / 8 * 2);
        int wait;
        synchronized (this) {
            wait = waitSeconds();
            if (wait == 0) {
                lastSendMillis = SystemClock.elapsedRealtime();
                sentMessages.add(new SentMessage(to, content));
            }
        }
        if (wait > 0) {
            sendBinary("FKXX", user() + "04" + num(wait, 4));
            return;
        }
        sendBinary("FKXX", user() + "00" + hex("TXSQ".getBytes(GBK)));
        routeToServer(to, content);
    }

    private synchronized String dwxx() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = num(c.get(Calendar.HOUR_OF_DAY), 1) + num(c.get(Calendar.MINUTE), 1)
                + num(c.get(Calendar.SECOND), 1) + "00";
        long alt = Math.round(Math.abs(altitude));
        return user() + "00" + user() + time + dms(Math.abs(longitude)) + dms(Math.abs(latitude))
                + (altitude < 0 ? "01" : "00") + num(Math.min(alt, 255), 1) + "00" + "00";
    }

    // ---------------------------------------------------------------- messages

    private void routeToServer(String to, String content) {
        ServerHandler handler = serverHandler;
        if (handler == null) {
            return;
        }
        if (!to.matches("[0-9]+")) {
            return;
        }
        String from = String.valueOf(parseLong(cardNumber()));
        to = String.valueOf(parseLong(to));
        List<String> answers = handler.onMessage(from, to, content);
        if (answers == null) {
            return;
        }
        synchronized (this) {
            if (serverCardNumber == null) {
                serverCardNumber = to;
            }
        }
        for (String answer : answers) {
            deliverMessage(to, answer);
        }
    }

    private void deliverCache() {
        List<String[]> messages;
        synchronized (this) {
            messages = new ArrayList<>(cache);
            cache.clear();
        }
        for (String[] m : messages) {
            emitMessage(m[0], m[1]);
        }
    }

    /**
     * An incoming message in the form the phone speaks: $BDTXR (2.1 text; H3-family firmware checks
     * it with CRC-8, others with the XOR sum) or $TXXX (4.0 binary).
     */
    private void emitMessage(String from, String contentHex) {
        String version;
        synchronized (this) {
            version = firmwareVersion;
        }
        if (usesText()) {
            String body = "BDTXR,1," + pad7(from) + ",1,,";
            if (isH3Family(version)) {
                body = body + contentHex.length() + "," + contentHex;
                send(("$" + body + "*" + crc8(body) + "\r\n").getBytes(GBK));
            } else {
                sendText(body + contentHex);
            }
        } else {
            String content = "A4" + contentHex;
            Calendar c = Calendar.getInstance();
            sendBinary("TXXX", user() + "60" + num(parseLong(from), 3)
                    + num(c.get(Calendar.HOUR_OF_DAY), 1) + num(c.get(Calendar.MINUTE), 1)
                    + num(content.length() / 2 * 8, 2) + content + "00");
        }
    }

    private static boolean isH3Family(String version) {
        return version.contains("HLH3") || version.contains("HLPSCP1") || version.contains("IVH3")
                || version.contains("HLH4") || version.contains("HSHLB") || version.contains("HLC2")
                || version.contains("HLB2");
    }

    /** The form the phone speaks; before it has sent anything, the one the firmware speaks */
    private synchronized boolean usesText() {
        if (phoneUsesText == null) {
            return isH3Family(firmwareVersion) || firmwareVersion.contains("BONARF_E_H");
        }
        return phoneUsesText;
    }

    // ---------------------------------------------------------------- position reports

    private android.os.Handler reportHandler;
    private final Runnable report = this::reportPosition;

    /**
     * While uploading, the box reports its position to the upload server card every uploadFreq
     * seconds, on the clock of the phone's main looper (the host's clock).
     */
    private void scheduleReport() {
        long freq;
        synchronized (this) {
            freq = uploading && poweredOn ? parseLong(uploadFreq) : 0;
        }
        repeatIn(report, freq);
    }

    /** Runs the task once after that many seconds on the main looper's clock, instead of any earlier run (0: none). */
    private void repeatIn(Runnable task, long seconds) {
        android.os.Handler handler;
        synchronized (this) {
            if (reportHandler == null) {
                reportHandler = new android.os.Handler(android.os.Looper.getMainLooper());
            }
            handler = reportHandler;
        }
        handler.removeCallbacks(task);
        if (seconds > 0) {
            handler.postDelayed(task, seconds * 1000);
        }
    }

    private final Runnable gpsReport = this::reportGps;

    /** While the app asked for GPS reports at an interval, the box sends its fix at it (main looper's clock). */
    private void scheduleGps() {
        long freq;
        synchronized (this) {
            freq = poweredOn ? parseLong(gpsFreq) : 0;
        }
        repeatIn(gpsReport, freq);
    }

    private void reportGps() {
        synchronized (this) {
            if (!poweredOn) {
                return;
            }
        }
        sendGps();
        scheduleGps();
    }

    /** One report: packet 0x5A (the layout of HailiaoBusiness.uploadLocation) with the box's fix. */
    private void reportPosition() {
        String server;
        String payload;
        synchronized (this) {
            if (!uploading || !poweredOn) {
                return;
            }
            server = uploadServer;
            Calendar c = Calendar.getInstance();
            String time = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR) % 100,
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            long alt = Math.round(altitude);
            String height = alt < 0 ? "F" + num(-alt, 2).substring(1) : num(alt, 2);
            payload = "00005A" + num(parseLong(uploadFreq), 2) + time + num(Math.round(longitude * 1e7), 4)
                    + num(Math.round(latitude * 1e7), 4) + num(Math.round(speed * 10), 2)
                    + num(Math.round(direction), 2) + height + "00";
            sentMessages.add(new SentMessage(server, payload));
        }
        routeToServer(server, payload);
        scheduleReport();
    }

    /**
     * In SOS mode the box sends the SOS to its SOS server card (the server's card unless the app set
     * another). The app has no packet for it (box and server only): "0000EE" + time (6 bytes,
     * yyMMddHHmmss as hex digits), longitude, latitude (4 bytes, 1e-7 degrees), speed (2, 0.1),
     * direction (2), altitude (2, "F" first = below sea level), battery (1), then the $CCSOD's accident
     * type, urgency (1 byte each) and number of people (2 bytes).
     */
    private void sendSos(String[] sod) {
        String server;
        String payload;
        synchronized (this) {
            server = sosServer.matches("0*") ? serverCardNumber : sosServer;
            if (server == null) {
                return;
            }
            Calendar c = Calendar.getInstance();
            String time = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR) % 100,
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            long alt = Math.round(altitude);
            payload = "0000EE" + time + num(Math.round(longitude * 1e7), 4) + num(Math.round(latitude * 1e7), 4)
                    + num(Math.round(speed * 10), 2) + num(Math.round(direction), 2)
                    + (alt < 0 ? "F" + num(-alt, 2).substring(1) : num(alt, 2)) + num(battery, 1)
                    + num(parseLong(field(sod, 1)), 1) + num(parseLong(field(sod, 2)), 1) + num(parseLong(field(sod, 3)), 2);
            sentMessages.add(new SentMessage(server, payload));
        }
        routeToServer(server, payload);
    }

    /** The lock screen's interval: in SOS mode the box sends its SOS again every 4 minutes. */
    private static final long SOS_REPEAT_SECONDS = 240;
    /** The $CCSOD that put the box in SOS mode (its accident type, urgency and people) */
    private String[] sosCall;
    private final Runnable sosRepeat = this::repeatSos;

    /** While in SOS mode the box repeats the SOS every 4 minutes, on the clock of the phone's main looper. */
    private void scheduleSos() {
        boolean on;
        synchronized (this) {
            on = sosing && poweredOn && sosCall != null;
        }
        repeatIn(sosRepeat, on ? SOS_REPEAT_SECONDS : 0);
    }

    private void repeatSos() {
        String[] sod;
        synchronized (this) {
            if (!sosing || !poweredOn) {
                return;
            }
            sod = sosCall;
        }
        sendSos(sod);
        scheduleSos();
    }

    // ---------------------------------------------------------------- output

    private void sendText(String body) {
        send(("$" + body + "*" + xorSum(body) + "\r\n").getBytes(GBK));
    }

    /** "$" + 4-letter name + total length (2 bytes) + payload hex + XOR check byte */
    private void sendBinary(String name, String payloadHex) {
        String head = hex(("$" + name).getBytes(GBK));
        int len = 5 + 2 + payloadHex.length() / 2 + 1;
        send(bytes(withCheck(head + num(len, 2) + payloadHex)));
    }

    private void send(byte[] frame) {
        for (Link link : links) {
            link.onFrame(frame);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Seconds left of the card's send interval, on the host's clock (the one the phone's countdown runs on). */
    private synchronized int waitSeconds() {
        if (lastSendMillis == 0) {
            return 0;
        }
        long left = sendFreq * 1000L - (SystemClock.elapsedRealtime() - lastSendMillis);
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    private synchronized String cardNumber() {
        return cardNumber;
    }

    /** The box's own card as the 3-byte user field of the binary frames */
    private synchronized String user() {
        return num(parseLong(cardNumber), 3);
    }

    private synchronized String beams6() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(num(beams[i], 1));
        }
        return sb.toString();
    }

    /** The firmware image being received in $BTUP frames, frames taken so far and their size */
    private final java.io.ByteArrayOutputStream upgrade = new java.io.ByteArrayOutputStream();
    private int upgradeFrames;
    private int upgradeFrameSize;

    /**
     * One $BTUP frame: total (2 bytes), index from 1 (2 bytes), image bytes. Frames come in order,
     * all but the last of the first one's length (a resent frame is taken once); after the last,
     * the image must hold this box's machine tag at 0x1C, followed by its version string, which
     * the box then runs (reported from the next version query).
     */
    private synchronized boolean takeUpgradeFrame(byte[] frame) {
        int all = ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF);
        int index = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        int size = frame.length - 4;
        if (index == 1) {
            upgrade.reset();
            upgradeFrames = 0;
            upgradeFrameSize = size;
        }
        if (index == upgradeFrames && index > 0) {
            return true;
        }
        if (index != upgradeFrames + 1 || index > all || (index < all && size != upgradeFrameSize)) {
            return false;
        }
        upgrade.write(frame, 4, size);
        upgradeFrames = index;
        if (index < all) {
            return true;
        }
        byte[] image = upgrade.toByteArray();
        if (image.length != (all - 1) * upgradeFrameSize + size || image.length < 0x20) {
            return false;
        }
        int end = 0x1C;
        while (end < image.length && image[end] != 0) {
            end++;
        }
        String version = new String(image, 0x1C, end - 0x1C, GBK);
        if (!version.startsWith(firmwareVersion.substring(0, 4))) {
            return false;
        }
        firmwareVersion = version;
        return true;
    }

    private synchronized void put(String key, String value) {
        settings.put(key, value);
    }

    /** Undoes the H3 id encryption: swap back the 4-character pieces, subtract the key per digit. */
    private static String decryptIds(String data) {
        String swapped = data.substring(0, 4) + data.substring(14, 18) + data.substring(8, 14)
                + data.substring(4, 8) + data.substring(18, 24);
        StringBuilder raw = new StringBuilder();
        for (int s = 0; s < 24; s += 6) {
            for (int i = 0; i < 6; i++) {
                int v = Character.digit(swapped.charAt(s + i), 16) - Character.digit(H3_KEY.charAt(i), 16);
                if (v < 0 || v > 9) {
                    return null;
                }
                raw.append(v);
            }
        }
        return raw.toString().endsWith("90") ? raw.toString() : null;
    }

    private static String degreeMinute(double value, int degreeDigits) {
        int degree = (int) value;
        double minutes = (value - degree) * 60;
        return String.format(Locale.US, "%0" + degreeDigits + "d%08.5f", degree, minutes);
    }

    /** degree, minute, second, tenth of a second, one byte each */
    private static String dms(double value) {
        int degree = (int) value;
        double m = (value - degree) * 60;
        int minute = (int) m;
        double s = (m - minute) * 60;
        int second = (int) s;
        int tenth = (int) Math.round((s - second) * 10);
        if (tenth > 9) {
            tenth = 9;
        }
        return num(degree, 1) + num(minute, 1) + num(second, 1) + num(tenth, 1);
    }

    private static String pad7(String card) {
        StringBuilder sb = new StringBuilder(card);
        while (sb.length() < 7) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Unsigned value as upper-case hex of the given byte count */
    private static String num(long value, int byteCount) {
        String s = Long.toHexString(value).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < byteCount * 2; i++) {
            sb.append('0');
        }
        sb.append(s);
        return sb.substring(sb.length() - byteCount * 2);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    private static byte[] slice(byte[] b, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(b, from, out, 0, out.length);
        return out;
    }

    /** hex + XOR of all its bytes */
    private static String withCheck(String hex) {
        int x = 0;
        for (byte b : bytes(hex)) {
            x ^= b & 0xFF;
        }
        return hex + String.format("%02X", x);
    }

    /** XOR of the GBK bytes of a sentence body (between '$' and '*') */
    private static String xorSum(String body) {
        int x = 0;
        for (byte b : body.getBytes(GBK)) {
            x ^= b & 0xFF;
        }
        return String.format("%02X", x);
    }

    /** CRC-8 (polynomial 0x07, initial 0) of the GBK bytes of a sentence body */
    private static String crc8(String body) {
        int crc = 0;
        for (byte b : body.getBytes(GBK)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return String.format("%02X", crc);
    }
}
