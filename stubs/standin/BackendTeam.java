// Stand-in for the app's backend (its servers cannot be had): team location sharing (组队). It keeps
// the teams (id, name, members by their index 1-5) and each member's last reported position, and
// answers team/create, team/join, team/out (ApiService, MallResult<TeamMembersDto>),
// user-service/queryUserInfoList (the members' avatars) and the satellite packets 0x40 build,
// 0x42 join, 0x44 quit and 0x48 team position (which reports the sender's own position) with the
// receipts 0x41, 0x43, 0x45 and 0x49 in the form HailiaoMethod.getTeamBDResult* parses.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BackendTeam {

    /** Members a team holds (the join receipt carries five). */
    static final int MAX_MEMBERS = 5;
    /** Longest team name in GBK bytes (8 Chinese characters, as BuildTeamActivity checks). */
    static final int MAX_NAME_BYTES = 16;

    /** One team. */
    public static class Team {
        public final String id;
        public final String name;
        /** Member phones by index - 1; null = a free place. */
        public final String[] members = new String[MAX_MEMBERS];

        Team(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A reported position: longitude, latitude, altitude and when it was reported. */
    public static class Position {
        public final double longitude;
        public final double latitude;
        public final double altitude;
        public final Date time;

        Position(double longitude, double latitude, double altitude, Date time) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.altitude = altitude;
            this.time = time;
        }
    }

    private static final Map<String, Team> teams = new HashMap<>();
    /** The team each phone is in. */
    private static final Map<String, String> teamOf = new HashMap<>();
    private static final Map<String, Position> positions = new HashMap<>();
    private static int nextId = 100001;

    static void register() {
        Backend.route("team/create", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            String name = r.get("teamName", "").trim();
            if (name.isEmpty() || name.getBytes(Charset.forName("GBK")).length > MAX_NAME_BYTES) {
                return Backend.envelope("002", "队伍名称字数总和不能超过8个汉字", null);
            }
            return Backend.envelope("000", "创建成功", dto(create(a.phone, name)));
        });

        Backend.route("team/join", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            Team team = team(r.get("teamId", ""));
            if (team == null) {
                return Backend.envelope("002", "队伍ID不存在", null);
            }
            if (!join(a.phone, team)) {
                return Backend.envelope("003", "队伍已满", null);
            }
            return Backend.envelope("000", "加入成功", dto(team));
        });

        Backend.route("team/out", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            if (!quit(a.phone, r.get("teamId", ""))) {
                return Backend.envelope("002", "您不在该队伍中", null);
            }
            return Backend.envelope("000", "退出成功", new JsonPrimitive(r.get("teamId", "")));
        });

        // Accounts (comma-separated) and their avatars, for the team members' heads; an account
        // without an avatar is left out (the app then shows a bundled head).
        Backend.route("user-service/queryUserInfoList", r -> {
            if (Backend.session(r) == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            JsonArray list = new JsonArray();
            for (String phone : r.get("accounts", "").split(",")) {
                BackendAccounts.Account m = Backend.accounts().get(phone.trim());
                if (m != null && m.avatar != null && !m.avatar.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("account", m.phone);
                    o.addProperty("avatar", m.avatar);
                    list.add(o);
                }
            }
            return Backend.envelope("000", "成功", list);
        });

        BackendSatellite.command("40", (card, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(card);
            String name = new String(BackendSatellite.hexToBytes(body), Charset.forName("GBK"));
            if (a == null || name.isEmpty() || body.length() / 2 > MAX_NAME_BYTES) {
                return "0000" + "41" + "01";
            }
            Team team = create(a.phone, name);
            return "0000" + "41" + "00" + BackendSatellite.dcmToHex(team.id, 3) + body;
        });

        BackendSatellite.command("42", (card, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(card);
            Team team = team(body.length() >= 6 ? new BigInteger(body.substring(0, 6), 16).toString() : "");
            if (a == null || team == null) {
                return "0000" + "43" + "02";
            }
            if (!join(a.phone, team)) {
                return "0000" + "43" + "01";
            }
            StringBuilder sb = new StringBuilder("0000" + "43" + "00").append(BackendSatellite.dcmToHex(team.id, 3));
            synchronized (BackendTeam.class) {
                for (int i = 0; i < MAX_MEMBERS; i++) {
                    sb.append(BackendSatellite.dcmToHex(String.valueOf(i + 1), 1))
                            .append(BackendSatellite.dcmToHex(team.members[i] == null ? "0" : team.members[i], 5));
                }
            }
            return sb.append(BackendSatellite.gbkHex(team.name)).toString();
        });

        BackendSatellite.command("44", (card, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(card);
            String id = body.length() >= 6 ? new BigInteger(body.substring(0, 6), 16).toString() : "";
            return "0000" + "45" + (a != null && quit(a.phone, id) ? "00" : "01");
        });

        // Team id (3 bytes) + the sender's fix (time, longitude, latitude, altitude; zeros when
        // it has none): the sender's position is kept, and the receipt lists the other members.
        BackendSatellite.command("48", (card, body) -> {
            BackendAccounts.Account a = Backend.accounts().byCard(card);
            if (a == null || body.length() < 26) {
                return null;
            }
            String fix = body.substring(body.length() - 20);
            if (!fix.matches("0+")) {
                report(a.phone, tude(fix.substring(0, 8), 180), tude(fix.substring(8, 16), 90),
                        altitude(fix.substring(16, 20)));
            }
            Team team = team(new BigInteger(body.substring(0, 6), 16).toString());
            if (team == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("0000" + "49");
            synchronized (BackendTeam.class) {
                for (String member : team.members) {
                    if (a.phone.equals(member)) {
                        continue;
                    }
                    Position p = member == null ? null : positions.get(member);
                    sb.append(BackendSatellite.dcmToHex(member == null ? "0" : member, 5));
                    if (p == null) {
                        sb.append("00000000000000000000000000");
                    } else {
                        sb.append(BackendSatellite.dcmToHex(new SimpleDateFormat("MMddHHmm", Locale.US).format(p.time), 3)).append(tudeHex(p.longitude, 180))
                                .append(tudeHex(p.latitude, 90)).append(altitudeHex(p.altitude));
                    }
                }
            }
            return sb.toString();
        });
    }

    /** Keeps the member's last position (a team position packet or another report of theirs). */
    public static synchronized void report(String phone, double longitude, double latitude, double altitude) {
        positions.put(phone, new Position(longitude, latitude, altitude, new Date()));
        Backend.log("team position of " + phone + ": " + latitude + "," + longitude + "," + altitude);
    }

    /**
     * Another person as a team member (the start command's teammate step): the account (registered
     * when new) joins the team of userPhone, or creates a team of its own when that user is in none,
     * and reports its position when one is given. Returns the team.
     */
    public static synchronized Team teammate(String phone, String userPhone, double[] latLngAlt) {
        if (Backend.accounts().get(phone) == null) {
            Backend.accounts().register(phone, "86", "abc123", "T" + phone.substring(Math.max(0, phone.length() - 4)),
                    Backend.data().get("locationFreq").getAsInt());
        }
        Team team = teamOf(userPhone);
        if (team == null) {
            team = create(phone, "T" + phone.substring(Math.max(0, phone.length() - 4)));
        } else {
            join(phone, team);
        }
        if (latLngAlt != null) {
            report(phone, latLngAlt[1], latLngAlt[0], latLngAlt.length > 2 ? latLngAlt[2] : 0);
        }
        return team;
    }

    public static synchronized Team team(String id) {
        return teams.get(id);
    }

    /** The team the phone is in, or null. */
    public static synchronized Team teamOf(String phone) {
        String id = teamOf.get(phone);
        return id == null ? null : teams.get(id);
    }

    public static synchronized Position position(String phone) {
        return positions.get(phone);
    }

    private static synchronized Team create(String phone, String name) {
        leave(phone);
        Team team = new Team(String.valueOf(nextId++), name);
        teams.put(team.id, team);
        join(phone, team);
        return team;
    }

    /** Adds the phone at the first free index (it leaves its old team); false when the team is full. */
    public static synchronized boolean join(String phone, Team team) {
        for (String member : team.members) {
            if (phone.equals(member)) {
                return true;
            }
        }
        for (int i = 0; i < MAX_MEMBERS; i++) {
            if (team.members[i] == null) {
                leave(phone);
                team.members[i] = phone;
                teamOf.put(phone, team.id);
                Backend.log("team " + team.id + " member " + (i + 1) + ": " + phone);
                return true;
            }
        }
        return false;
    }

    private static synchronized boolean quit(String phone, String teamId) {
        if (!teamId.equals(teamOf.get(phone))) {
            return false;
        }
        leave(phone);
        return true;
    }

    private static void leave(String phone) {
        Team team = teams.get(teamOf.remove(phone));
        for (int i = 0; team != null && i < MAX_MEMBERS; i++) {
            if (phone.equals(team.members[i])) {
                team.members[i] = null;
                Backend.log("team " + team.id + " left by " + phone);
            }
        }
    }

    private static synchronized JsonObject dto(Team team) {
        JsonObject o = new JsonObject();
        o.addProperty("teamId", team.id);
        o.addProperty("teamName", team.name);
        JsonArray members = new JsonArray();
        for (int i = 0; i < MAX_MEMBERS; i++) {
            if (team.members[i] == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("index", i + 1);
            m.addProperty("account", team.members[i]);
            Position p = positions.get(team.members[i]);
            if (p != null) {
                m.addProperty("lastLocateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(p.time));
                m.addProperty("lastLongitude", p.longitude);
                m.addProperty("lastLatitude", p.latitude);
                m.addProperty("lastAltitude", p.altitude);
            }
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    /** Degrees as 1e-7 units, 4 bytes; a negative value counts down from 2 * limit (as the app reads it). */
    private static String tudeHex(double degrees, int limit) {
        long v = Math.round(degrees * 1e7);
        if (v < 0) {
            v += 2L * limit * 10000000L;
        }
        return BackendSatellite.dcmToHex(String.valueOf(v), 4);
    }

    private static double tude(String hex, int limit) {
        long v = Long.parseLong(hex, 16);
        if (v > limit * 10000000L) {
            v -= 2L * limit * 10000000L;
        }
        return v / 1e7;
    }

    /** Metres, 2 bytes; a negative height has "F" for its first digit. */
    private static String altitudeHex(double altitude) {
        String hex = BackendSatellite.dcmToHex(String.valueOf(Math.min(Math.round(Math.abs(altitude)), 0xFFF)), 2);
        return altitude < 0 ? "F" + hex.substring(1) : hex;
    }

    private static double altitude(String hex) {
        return hex.startsWith("F") ? -Integer.parseInt(hex.substring(1), 16) : Integer.parseInt(hex, 16);
    }
}
