// Stand-in for the app's backend (its servers cannot be had): mass messages (群发). It keeps each
// account's mass groups (group id = the chat id, and the member phones) and answers the network
// calls mass/create and mass/alter (netapi.Api, read by MassMemberDetailActivity) and the satellite
// packets 0x3A (create), 0x3F (change members) and the mass messages (types 0x3C/0x3D/0x3E/0x54)
// with the mass receipt 0x3B that HailiaoMethod.castCardMessageDtoToMassResult parses. Each member
// that has an account receives a mass message from its sender as a person chat's message
// (BackendMessages): delivered to the member's box in range, else kept for its offline fetch.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendMass {

    /** Most members in one group (NewMassChooseContactActivity has eight rows). */
    static final int MAX_MEMBERS = 8;

    /** Groups by owner phone, then by group id (in creation order). */
    private static final Map<String, Map<String, List<String>>> groups = new HashMap<>();

    static void register() {
        Backend.route("mass/create", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null || !a.phone.equals(r.get("username"))) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            List<String> members = phones(r.get("members", ""));
            if (members == null) {
                return Backend.envelope("002", "群发对象有误", new JsonObject());
            }
            return Backend.envelope("000", "创建成功", answer(create(a.phone, null, members), members));
        });

        Backend.route("mass/alter", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null || !a.phone.equals(r.get("username"))) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            List<String> members = phones(r.get("members", ""));
            if (members == null) {
                return Backend.envelope("002", "群发对象有误", new JsonObject());
            }
            String groupId = r.get("teamId", "");
            if (!alter(a.phone, groupId, members)) {
                return Backend.envelope("003", "群发组不存在", new JsonObject());
            }
            return Backend.envelope("000", "修改成功", answer(groupId, members));
        });

        BackendSatellite.command("3A", (fromCard, body) -> onGroupPacket(fromCard, body, true));
        BackendSatellite.command("3F", (fromCard, body) -> onGroupPacket(fromCard, body, false));
        for (String type : new String[]{"3C", "3D", "3E", "54"}) {
            BackendSatellite.userMessage(type, (fromCard, packet) -> BackendMessages.once(fromCard, packet, BackendMass::onMassMessage));
        }
    }

    /** The groups the account holds: group id to member phones. */
    public static synchronized Map<String, List<String>> groups(String phone) {
        Map<String, List<String>> held = groups.get(phone);
        return held == null ? Collections.<String, List<String>>emptyMap() : new LinkedHashMap<>(held);
    }

    /** 0x3A group id (5 bytes) + members (5 bytes each); 0x3F the same for an existing group. */
    private static String onGroupPacket(String fromCard, String body, boolean create) {
        String groupHex = body.length() >= 10 ? body.substring(0, 10) : "0000000000";
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        List<String> members = new ArrayList<>();
        for (int i = 10; i + 10 <= body.length(); i += 10) {
            members.add(new BigInteger(body.substring(i, i + 10), 16).toString());
        }
        String groupId = new BigInteger(groupHex, 16).toString();
        boolean ok = a != null && !members.isEmpty() && members.size() <= MAX_MEMBERS
                && (create ? create(a.phone, groupId, members) != null : alter(a.phone, groupId, members));
        return receipt("0000", ok ? "00" : "07", groupHex);
    }

    /**
     * A mass message: message id (2 bytes) + type + send time (6) + group id (5) + location flag and
     * location + content, as HailiaoMethod.castMassMessageToCardMessageDto builds it. Each member
     * receives it as the person chat's message of its kind (0x3C app, 0x54 mailbox, else Beidou).
     */
    private static String onMassMessage(String fromCard, String packet) {
        String msgId = packet.substring(0, 4);
        String groupHex = packet.length() >= 28 ? packet.substring(18, 28) : "0000000000";
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        String groupId = new BigInteger(groupHex, 16).toString();
        List<String> members = a == null ? null : groups(a.phone).get(groupId);
        if (members == null || packet.length() < 30) {
            return receipt(msgId, "07", groupHex);
        }
        String type = packet.substring(4, 6);
        String kind = "3C".equals(type) ? "06" : "54".equals(type) ? "51" : "10";
        List<String> delivered = new ArrayList<>();
        for (String member : members) {
            BackendAccounts.Account to = Backend.accounts().get(member);
            if (to != null) {
                BackendMessages.receive(a, to, kind, packet);
                delivered.add(member);
            }
        }
        Backend.log("mass message " + msgId + " of " + a.phone + " to group " + groupId + " " + members
                + ", received by the members with an account: " + delivered);
        return receipt(msgId, "00", groupHex);
    }

    /** Mass receipt: message id + 0x3B + result + group id. */
    private static String receipt(String msgIdHex, String result, String groupHex) {
        return msgIdHex + "3B" + result + groupHex;
    }

    /** Stores a new group under the id given, or under a new chat id; null when the id is taken. */
    private static synchronized String create(String owner, String groupId, List<String> members) {
        Map<String, List<String>> held = groups.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        if (groupId == null) {
            int next = held.size() + 1;
            while (held.containsKey(owner + next)) {
                next++;
            }
            groupId = owner + next;
        } else if (held.containsKey(groupId)) {
            return null;
        }
        held.put(groupId, new ArrayList<>(members));
        Backend.log("mass group " + groupId + " of " + owner + ": " + members);
        return groupId;
    }

    private static synchronized boolean alter(String owner, String groupId, List<String> members) {
        Map<String, List<String>> held = groups.get(owner);
        if (held == null || !held.containsKey(groupId)) {
            return false;
        }
        held.put(groupId, new ArrayList<>(members));
        Backend.log("mass group " + groupId + " of " + owner + " now: " + members);
        return true;
    }

    /** Comma-separated phone numbers, or null when there are none, too many, or one is not a number. */
    private static List<String> phones(String text) {
        List<String> list = new ArrayList<>();
        for (String phone : text.split(",")) {
            if (!phone.trim().isEmpty()) {
                list.add(phone.trim());
            }
        }
        for (String phone : list) {
            if (!phone.matches("\\d{5,13}")) {
                return null;
            }
        }
        return list.isEmpty() || list.size() > MAX_MEMBERS ? null : list;
    }

    private static JsonObject answer(String groupId, List<String> members) {
        JsonObject result = new JsonObject();
        result.addProperty("groupId", groupId);
        JsonArray list = new JsonArray();
        for (String m : members) {
            list.add(m);
        }
        result.add("members", list);
        return result;
    }
}
