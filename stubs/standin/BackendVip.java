// Stand-in for the app's backend (its servers cannot be had): the member side of the backend
// stand-in: VIP state and balance, the Alipay order signature, the satellite-phone
// binding, feedback, the WeChat push setting and the server's own web pages (VIP packages, WeChat
// binding, invitation, privacy policy). Per-account state is kept here, keyed by phone: one VIP
// record per account, which vip/query, the login answers (network and satellite) and the VIP push
// read; the satellite-phone binding is kept in the account (the login answer returns it). An order
// it signed is credited once Alipay's payment notice for it comes (AlipayRechargeNotify.do).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendVip {

    /** Free satellite messages a month for an account without a package. */
    static final int FREE_MESSAGES = 10;

    /** One account's member state. */
    public static class Member {
        public String level = "0";
        /** Expiry "yyyy-MM-dd HH:mm:ss", "" = no package. */
        public String vtime = "";
        public int smsNumber = FREE_MESSAGES;
        public int score;
        /** WeChat official account followed (bound) and push to WeChat on. */
        public boolean wechatBound;
        public boolean wechatReceive;
    }

    /** One feedback the server received. */
    public static class Feedback {
        public final String phone;
        public final String content;
        public final String contact;
        /** The uploaded log file's name and text, null when only text was posted. */
        public final String logName;
        public final String log;

        Feedback(String phone, String content, String contact, String logName, String log) {
            this.phone = phone;
            this.content = content;
            this.contact = contact;
            this.logName = logName;
            this.log = log;
        }
    }

    private static final Map<String, Member> members = new HashMap<>();
    private static final List<Feedback> feedback = new ArrayList<>();
    /** Orders signed, by out_trade_no: {phone, amount credited, total_fee}; removed once credited. */
    private static final Map<String, String[]> orders = new HashMap<>();
    private static KeyPair signingKey;

    /** The member state of the account with this phone (created on first use). */
    public static synchronized Member member(String phone) {
        Member m = members.get(phone);
        if (m == null) {
            m = new Member();
            members.put(phone, m);
        }
        return m;
    }

    /** A purchased membership: VIP level 1 until the given time ("yyyy-MM-dd HH:mm:ss"). */
    static synchronized void buyYear(String phone, String until) {
        Member m = member(phone);
        m.level = "1";
        m.vtime = until;
    }

    /** The feedback received so far, oldest first. */
    public static synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The WeChat app's part: the user follows the official account from the binding page. */
    public static synchronized void bindWechat(String phone) {
        member(phone).wechatBound = true;
    }

    static void register() {
        Backend.route("vip/query", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            return Backend.envelope("000", "成功", vip(a));
        });

        Backend.route("userBalance", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            return Backend.envelope("000", "成功", new JsonPrimitive(a.balance));
        });

        // Signs an Alipay order string (SHA1withRSA, the "RSA" sign type the order names).
        Backend.route("getAlipaySign", r -> {
            String content = r.get("content", "");
            if (content.isEmpty()) {
                return Backend.envelope("001", "签名内容为空", null);
            }
            Map<String, String> order = orderFields(content);
            String[] body = order.getOrDefault("body", "").split("\\$");
            if (body.length == 2 && order.containsKey("out_trade_no")) {
                synchronized (BackendVip.class) {
                    orders.put(order.get("out_trade_no"), new String[]{body[0], body[1], order.get("total_fee")});
                }
            }
            return Backend.envelope("000", "成功", new JsonPrimitive(sign(content)));
        });

        // Alipay's payment notice (the order's notify_url): a paid order this server signed credits
        // its amount (the "phone$amount" body) to the account once; Alipay wants "success" back.
        Backend.route("AlipayRechargeNotify.do", r -> {
            String status = r.get("trade_status", "");
            if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
                return "fail";
            }
            synchronized (BackendVip.class) {
                String[] order = orders.get(r.get("out_trade_no", ""));
                if (order == null || !order[2].equals(r.get("total_fee"))) {
                    return "fail";
                }
                BackendAccounts.Account a = Backend.accounts().get(order[0]);
                if (a == null) {
                    return "fail";
                }
                orders.remove(r.get("out_trade_no"));
                synchronized (Backend.accounts()) {
                    a.balance += Double.parseDouble(order[1]);
                }
                Backend.log("Alipay order " + r.get("out_trade_no") + " paid: " + a.phone + " credited "
                        + order[1] + ", balance " + a.balance);
            }
            return "success";
        });

        Backend.route("user-service/lsatphoneBinding", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            String phone = r.get("lsatphone", "").trim();
            String pin = r.get("pin", "").trim();
            if (!phone.matches("\\d{11,15}")) {
                return Backend.envelope("002", "卫星电话号码格式不正确", null);
            }
            if (!pin.matches("\\d{4,8}")) {
                return Backend.envelope("003", "PIN码格式不正确", null);
            }
            synchronized (BackendVip.class) {
                BackendAccounts.Account holder = Backend.accounts().byLsatphone(phone);
                if (holder != null && holder != a) {
                    return Backend.envelope("004", "该卫星电话已被其他账号绑定", null);
                }
                a.lsatphone = phone;
            }
            return Backend.envelope("000", "绑定成功", new JsonPrimitive(phone));
        });

        Backend.route("user-service/unbindlsatphone", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            if (a.lsatphone.isEmpty()) {
                return Backend.envelope("005", "未绑定卫星电话", null);
            }
            String phone = a.lsatphone;
            a.lsatphone = "";
            return Backend.envelope("000", "解绑成功", new JsonPrimitive(phone));
        });

        // Text feedback (Api.postSuggestion: username, content, mail).
        Backend.route("suggestion", r -> {
            BackendAccounts.Account a = Backend.accounts().get(r.get("username"));
            if (a == null) {
                return Backend.status("ERROR", "用户不存在", null);
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Backend.status("ERROR", "建议内容不能为空", null);
            }
            addFeedback(new Feedback(a.phone, content, r.get("mail", ""), null, null));
            return Backend.status("OK", "提交成功", null);
        });

        // Feedback with the offline log file (multipart: username, content, contact, appMsg, file).
        Backend.route("uploadLogFileAndSuggestion", r -> {
            BackendAccounts.Account a = Backend.accounts().get(r.get("username"));
            if (a == null) {
                return Backend.envelope("001", "用户不存在", null);
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Backend.envelope("002", "建议内容不能为空", null);
            }
            addFeedback(new Feedback(a.phone, content, r.get("contact", ""), r.get("file.filename"),
                    r.get("file", "")));
            return Backend.envelope("000", "提交成功", new JsonPrimitive("提交成功"));
        });

        // WeChat push: type on / off / query; push can only be turned on once WeChat is bound.
        Backend.route("wechat", r -> {
            BackendAccounts.Account a = Backend.session(r);
            if (a == null) {
                return Backend.envelope("401", "登录已过期，请重新登录", null);
            }
            String type = r.get("type", "");
            synchronized (BackendVip.class) {
                Member m = member(a.phone);
                if ("on".equals(type)) {
                    if (!m.wechatBound) {
                        return Backend.envelope("002", "请先绑定微信", null);
                    }
                    m.wechatReceive = true;
                } else if ("off".equals(type)) {
                    m.wechatReceive = false;
                } else if (!"query".equals(type)) {
                    return Backend.envelope("003", "参数错误", null);
                }
                JsonObject dto = new JsonObject();
                dto.addProperty("wechat", m.wechatBound ? "on" : "off");
                dto.addProperty("receive", m.wechatReceive ? "on" : "off");
                return Backend.envelope("000", "成功", dto);
            }
        });

        // The server's own pages.
        Backend.route("vip/meal", r -> {
            BackendAccounts.Account a = Backend.session(r);
            return page("选择套餐", a == null ? "请先登录" : "当前余额 " + a.balance + " 元");
        });
        Backend.route("rmwx", r -> page("微信绑定", "用微信关注公众号完成绑定"));
        Backend.route("privacy.html", r -> page("隐私政策", "隐私政策"));
        Backend.route("invitation/*", r -> {
            String uid = r.path.substring(r.path.lastIndexOf('/') + 1);
            BackendAccounts.Account a = Backend.accounts().get(uid);
            return page("邀请好友", a == null ? "邀请链接无效" : "邀请人 " + a.name);
        });
    }

    private static synchronized void addFeedback(Feedback f) {
        feedback.add(f);
        Backend.log("feedback of " + f.phone + " stored: " + f.content + " (contact " + f.contact
                + (f.logName == null ? "" : ", log file " + f.logName) + ")");
    }

    /** The key="value" fields of an Alipay order string. */
    private static Map<String, String> orderFields(String content) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : content.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return fields;
    }

    /** The account's VIP record as the app's Vip reads it. */
    static JsonObject vip(BackendAccounts.Account a) {
        Member m = member(a.phone);
        JsonObject vip = new JsonObject();
        vip.addProperty("level", m.level);
        vip.addProperty("vipDetails", Backend.baseUrl() + "web/vip");
        vip.addProperty("vtime", m.vtime);
        vip.addProperty("score", m.score);
        vip.addProperty("smsNumber", m.smsNumber);
        vip.addProperty("bg", "");
        vip.addProperty("balance", a.balance);
        return vip;
    }

    private static synchronized String sign(String content) {
        try {
            // The key pair is generated on first use and kept only in memory, so every run signs
            // with a new random 1024-bit key. Alipay checks an order's signature against the
            // public key the merchant has registered with it, so these signatures pass only where
            // nothing checks them against Alipay.
            if (signingKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                signingKey = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
    }
}
