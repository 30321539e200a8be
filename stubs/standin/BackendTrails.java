// Stand-in for the app's backend (its servers cannot be had): the cloud trails of each account
// (netapi.TrailApi under C.API_TRAIL_BASE and ApiService.editOneTrail): trace/add keeps a trail with
// its points, trace/list pages the account's trails by name, trace/query gives one trail's points,
// trace/edit renames it and trace/delete removes it. Each account's list starts empty.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendTrails {

    /** Fields of a trail as trace/add and trace/edit send them; trace/list answers them back. */
    private static final String[] FIELDS = {"traceId", "traceName", "startName", "endName", "startTime", "endTime",
            "averageSpeed", "fastSpeed", "highestAltitude", "lowestAltitude", "totalUp", "totalDown",
            "totalMetres", "totalTime", "totalTracePointCount"};

    /** Cloud trails by account phone, then by trail id, in upload order. */
    private static final Map<String, Map<String, Map<String, String>>> trails = new HashMap<>();

    static void register() {
        Backend.route("trace/add", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return tokenInvalid();
            }
            String id = r.get("traceId", "");
            String points = r.get("traceList", "");
            if (id.isEmpty() || !points.startsWith("[")) {
                return Backend.envelope("002", "轨迹数据有误", null);
            }
            Map<String, String> trail = new HashMap<>();
            for (String field : FIELDS) {
                trail.put(field, r.get(field, ""));
            }
            trail.put("traceList", points);
            synchronized (trails) {
                of(a).put(id, trail);
            }
            return Backend.envelope("000", "上传成功", null);
        });

        Backend.route("trace/list", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return tokenInvalid();
            }
            String name = r.get("traceName", "");
            int page = Math.max(1, parseInt(r.get("page"), 1));
            int size = Math.max(1, parseInt(r.get("pageSize"), 10));
            List<Map<String, String>> found = new ArrayList<>();
            synchronized (trails) {
                for (Map<String, String> trail : of(a).values()) {
                    if (trail.get("traceName").contains(name)) {
                        found.add(trail);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JsonObject item = new JsonObject();
                for (String field : FIELDS) {
                    item.addProperty(field, found.get(i).get(field));
                }
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", found.size());
            result.addProperty("page", page);
            result.add("list", list);
            return Backend.envelope("000", "成功", result);
        });

        Backend.route("trace/query", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return tokenInvalid();
            }
            Map<String, String> trail;
            synchronized (trails) {
                trail = of(a).get(r.get("traceId", ""));
            }
            if (trail == null) {
                return Backend.envelope("004", "轨迹不存在", null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("traceId", trail.get("traceId"));
            result.addProperty("traceList", trail.get("traceList"));
            return Backend.envelope("000", "成功", result);
        });

        Backend.route("trace/edit", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return tokenInvalid();
            }
            synchronized (trails) {
                Map<String, String> trail = of(a).get(r.get("traceId", ""));
                if (trail == null) {
                    return Backend.envelope("004", "轨迹不存在", null);
                }
                for (String field : FIELDS) {
                    String value = r.get(field);
                    if (value != null && !field.equals("traceId")) {
                        trail.put(field, value);
                    }
                }
            }
            return Backend.envelope("000", "修改成功", null);
        });

        Backend.route("trace/delete", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return tokenInvalid();
            }
            synchronized (trails) {
                if (of(a).remove(r.get("traceId", "")) == null) {
                    return Backend.envelope("004", "轨迹不存在", null);
                }
            }
            return Backend.envelope("000", "删除成功", null);
        });
    }

    /** The cloud trails the account holds (for inspection). */
    public static List<Map<String, String>> trails(String phone) {
        synchronized (trails) {
            Map<String, Map<String, String>> own = trails.get(phone);
            return own == null ? new ArrayList<>() : new ArrayList<>(own.values());
        }
    }

    private static Map<String, Map<String, String>> of(BackendAccounts.Account a) {
        return trails.computeIfAbsent(a.phone, phone -> new LinkedHashMap<>());
    }

    private static String tokenInvalid() {
        return Backend.envelope("401", "登录已过期，请重新登录", null);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
