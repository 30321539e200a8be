/*
 * Builds and sends the app's HTTP calls for the shop, account, card activation, configuration,
 * contacts and insurance services, and returns the String that the inherited doGet or doPost gives
 * back. Each method gathers its inputs into name-value pairs or a hand-built query string. When an
 * endpoint needs the session token, the method reads it from UserManager at call time, then joins
 * a base-URL constant from C with the endpoint path. Exceptions raised while building or sending a
 * request are caught and become a null result, so callers must treat null as failure of any kind.
 * The class declares no fields, and a shared instance is available from getInstance.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 发送conn链接的API调用类
 */

public class Api extends BaseNetApi {

    public Api() {
    }

    /**
     * Returns the instance held by SingletonHolder. The JVM creates it when that holder class is
     * first initialized, on the first call here, and class initialization runs only once even when
     * threads race, so no lock is needed.
     */
    public static Api getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Api INSTANCE = new Api();
    }

    /*
     * 商城
     * */
    public String queryProduct() {
        // Sends no parameters and no token: a plain GET of the product list.
        try {
            return doGet(C.API_SHOP_BASE + C.API_SHOP_ALLPRODUCT);
        } catch (Exception e) {
        }
        // Reached only when doGet threw; null is the only failure signal the caller gets.
        return null;
    }

    public String queryProductInfo(String product) {
        String url;
        try {
            List<NameValuePair> nvps = new ArrayList<>();

            // The product id is appended without URL encoding, so the caller must pass a value
            // that is already valid in a query string.
            url = C.API_SHOP_BASE + C.API_SHOP_PRODUCTINFO + "?productId=" + product;
            String result = doGet(url);
            // Logs the request URL alongside the response at debug level; no token is involved
            // here, so nothing needs masking.
            LogUtils.d(url, result);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public String queryAddress() {
        try {
            // Unlike the POST methods, this GET carries the token in the query string.
            return doGet(C.API_SHOP_BASE + C.API_SHOP_QUERYADDRESS + "?token=" + UserManager.getInstance().getToken());
        } catch (Exception e) {
        }
        return null;
    }

    /*
    * 添加收货地址
    * */
    public String addAddress(String name, String tel, String def, String areaId, String address, String code) {
        try {
            // Each field is sent under the server's own key name, for example name as consignee
            // and code as postCode. def is passed through unchanged as defaultAddress, so the
            // caller chooses its string form.
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("consignee", name));
            nvps.add(new BasicNameValuePair("consigneePhone", tel));
            nvps.add(new BasicNameValuePair("defaultAddress", def));
            nvps.add(new BasicNameValuePair("area", areaId));
            nvps.add(new BasicNameValuePair("detailAddress", address));
            nvps.add(new BasicNameValuePair("postCode", code));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_ADDADDRESS);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the same seven fields as addAddress, plus id, which names the stored address being
     * edited.
     */
    public String editAddress(String name, String tel, String def, String areaId, String address, String code, String id) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("consignee", name));
            nvps.add(new BasicNameValuePair("consigneePhone", tel));
            nvps.add(new BasicNameValuePair("defaultAddress", def));
            nvps.add(new BasicNameValuePair("area", areaId));
            nvps.add(new BasicNameValuePair("detailAddress", address));
            nvps.add(new BasicNameValuePair("postCode", code));
            nvps.add(new BasicNameValuePair("id", id));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_EDITADDRESS);
        } catch (Exception e) {
        }
        return null;
    }

    public String deleteAddress(String id) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("id", id));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_DELETEADDRESS);
        } catch (Exception e) {
        }
        return null;
    }

    public String defaultAddress(String id) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("id", id));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_DEFAULTADDRESS);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The order is sent as one opaque string field, and its format is entirely up to the caller.
     */
    public String applyOrder(String order) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("order", order));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_APPLYORDER);
        } catch (Exception e) {
        }
        return null;
    }

    public String queryOrder(int page, String status) {
        String url;
        try {
            // The token is read once into a local so that the same value builds both the URL and
            // the masking pattern below. The mask swaps the literal text token=<value> for
            // token=***, so with token abc the logged URL shows token=*** in its place.
            String token = UserManager.getInstance().getToken();
            // Page size is fixed at 10; page 2 with status s yields
            // ...&page=2&pageSize=10&status=s.
            url = C.API_SHOP_BASE + C.API_SHOP_QUERYORDER + "?token=" + token + "&page=" + page + "&pageSize=10&status=" + status;
            // 日志中隐藏token
            LogUtils.i(url.replace("token=" + token, "token=***"));
            String result = doGet(url);
            // Only the URL is masked; the response body is logged in full at info level.
            LogUtils.i(result);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public String orderDetail(String orderNo) {
        String url;
        try {
            // Follows the same token-masking pattern as queryOrder, for the single order selected
            // by orderNo.
            String token = UserManager.getInstance().getToken();
            url = C.API_SHOP_BASE + C.API_SHOP_ORDERDETAIL + "?token=" + token + "&orderNo=" + orderNo;
            // 日志中隐藏token
            LogUtils.i(url.replace("token=" + token, "token=***"));
            String result = doGet(url);
            LogUtils.i(result);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public String queryExpress(String expressId) {
        String url;
        try {
            String token = UserManager.getInstance().getToken();
            // Masks the token as queryOrder does, but both log lines use debug level. The express
            // id goes out as the id parameter.
            url = C.API_SHOP_BASE + C.API_SHOP_QUERYEXPRESS + "?token=" + token + "&id=" + expressId;
            // 日志中隐藏token
            LogUtils.d(url.replace("token=" + token, "token=***"));
            String result = doGet(url);
            LogUtils.d(result);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public String returnInfo(String productId) {
        String url;
        try {
            // Needs no token: the product id alone is sent, and both the URL and the response are
            // logged at debug level.
            url = C.API_SHOP_BASE + C.API_SHOP_RETURNINFO + "?productId=" + productId;
            LogUtils.d(url);
            String result = doGet(url);
            LogUtils.d(result);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public String returnProduct(String id, String type, String expressNo) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // Key names differ between endpoints: here the order id is sent as orderId, as in
            // cancelOrder, whereas deleteOrder uses id.
            nvps.add(new BasicNameValuePair("orderId", id));
            nvps.add(new BasicNameValuePair("expressType", type));
            nvps.add(new BasicNameValuePair("expressNo", expressNo));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_RETURNPRODUCT);
        } catch (Exception e) {
        }
        return null;
    }

    public String applyAfterSale(String id, String type, String description, String phone) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // The phone is sent exactly as the caller passes it, not read from MainApp as in the
            // SOS and suggestion calls.
            nvps.add(new BasicNameValuePair("id", id));
            nvps.add(new BasicNameValuePair("type", type));
            nvps.add(new BasicNameValuePair("description", description));
            nvps.add(new BasicNameValuePair("phone", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_APPLYAFTERSALE);
        } catch (Exception e) {
        }
        return null;
    }

    public String queryAfterSale(int page) {
        try {
            // Uses the same fixed page size of 10 as queryOrder, with the token in the query
            // string, but sends no status filter.
            return doGet(C.API_SHOP_BASE + C.API_SHOP_QUERYAFTERSALE + "?token=" + UserManager.getInstance().getToken() + "&page=" + page + "&pageSize=10");
        } catch (Exception e) {
        }
        return null;
    }

    public String deleteOrder(String id) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("id", id));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_DELETEORDER);
        } catch (Exception e) {
        }
        return null;
    }

    public String cancelOrder(String id) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("orderId", id));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_CANCELORDER);
        } catch (Exception e) {
        }
        return null;
    }

    public String verifyCode(String id, String code) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("productId", id));
            nvps.add(new BasicNameValuePair("code", code));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_VERIFYCODE);
        } catch (Exception e) {
        }
        return null;
    }

    public String zhiFuBaoSign(String unSignContent) {
        try {
            // Sends the unsigned content with a fixed systemCode and no token, and returns the
            // server's reply string unchanged.
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("content", unSignContent));
            nvps.add(new BasicNameValuePair("systemCode", "YOUR_SYSTEM_CODE"));
            return doPost(nvps, C.API_SHOP_BASE + C.API_SHOP_GETALIPAYSIGN);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 设备激活接口模块
     */
    public String DeviceActivate(String cardNumber,String code) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // Identifies the user by the phone number held in MainApp instead of a token, and
            // posts to the card base URL instead of the shop or main API base.
            nvps.add(new BasicNameValuePair("username", MainApp.getInstance().getUserPhone()));
            nvps.add(new BasicNameValuePair("cardNumber", cardNumber));
            nvps.add(new BasicNameValuePair("code", code));

            return doPost(nvps, C.API_BASE_CARD + C.API_BASE_ACTIVATE);
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 账户：登录、注册、验证码、重置密码、登录状态
     */
    public String loginInByPwd(String phone, String password, String deviceId) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("password", password));
            nvps.add(new BasicNameValuePair("deviceId", deviceId));
            // The app's versionName goes with the login request, as it also does in
            // loginInBySmsCode and requestApplicationConfiguration5.
            nvps.add(new BasicNameValuePair("version", MainApp.versionName));
            return doPost(nvps, C.API_BASE + "login");
        } catch (Exception e) {
        }
        return null;
    }

    public String loginInBySmsCode(String phone, String code, String deviceId) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("code", code));
            nvps.add(new BasicNameValuePair("deviceId", deviceId));
            nvps.add(new BasicNameValuePair("version", MainApp.versionName));
            return doPost(nvps, C.API_BASE + "loginByCode");
        } catch (Exception e) {
        }
        return null;
    }

    public String loginOut(String phone) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            // Sends the token that is current at call time, together with the phone passed in.
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_BASE + "logout");
        } catch (Exception e) {
        }
        return null;
    }

    public String register(String countryCode, String code, String phone, String password, String name, String deviceId) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("countryCode", countryCode));
            nvps.add(new BasicNameValuePair("code", code));
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("password", password));
            nvps.add(new BasicNameValuePair("name", name));
            // deviceId is optional: when it is null the field is left out entirely, while the
            // other five fields are always added.
            if (deviceId != null) {
                nvps.add(new BasicNameValuePair("deviceId", deviceId));
            }
            return doPost(nvps, C.API_BASE + "register");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取短信验证码；type 为验证码用途（MobKey 的名字）。
     */
    public String getCode(String countryCode, String phone, MobKey mobKey) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("countryCode", countryCode));
            nvps.add(new BasicNameValuePair("phone", phone));
            // A null mobKey throws here, and the catch below swallows it, so the call returns null
            // without doPost ever being reached.
            nvps.add(new BasicNameValuePair("type", mobKey.name()));
            return doPost(nvps, C.API_BASE + "code/send");
        } catch (Exception e) {
        }
        return null;
    }

    public String resetpwd(String code, String phone, String password) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // No token is sent; the code and the username are the only identifiers in this reset
            // request.
            nvps.add(new BasicNameValuePair("code", code));
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("password", password));
            return doPost(nvps, C.API_BASE + "resetPwd");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 网络恢复时检查本账户是否已在其它设备登录，并取服务器上的状态。
     */
    public String checkDeviceAndMsg(String phone, String deviceId) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("deviceId", deviceId));
            // Sends username, deviceId and the current token in one POST, and returns the server's
            // answer unchanged for the caller to interpret.
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_BASE + "checkDevice");
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 实名认证
     */
    public String checkCertifaton(String phone) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            // Uses the doGet overload that takes name-value pairs, so the parameters are not
            // concatenated into the URL here.
            return doGet(nvps, C.API_BASE + "certification/check");
        } catch (Exception e) {
        }
        return null;
    }

    public String postCertification(String phone, String name, String gender, String cardNumber, String frontImage, String backImage) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("name", name));
            nvps.add(new BasicNameValuePair("cardNumber", cardNumber));
            // gender and both image values are optional and left out when null, whereas name and
            // cardNumber are always added.
            if (gender != null) {
                nvps.add(new BasicNameValuePair("gender", gender));
            }
            if (frontImage != null) {
                nvps.add(new BasicNameValuePair("frontImage", frontImage));
            }
            if (backImage != null) {
                nvps.add(new BasicNameValuePair("backImage", backImage));
            }
            return doPost(nvps, C.API_BASE + "certification/post");
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 应用配置、应用与固件版本
     */
    public String requestApplicationConfiguration5() {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // Turns the machine type from ServerManager into text with String.valueOf, then sends
            // it alongside the app version.
            nvps.add(new BasicNameValuePair("machineType", String.valueOf(ServerManager.getInstance().getMachineType())));
            nvps.add(new BasicNameValuePair("version", MainApp.versionName));
            return doGet(nvps, C.API_BASE + "appConfig");
        } catch (Exception e) {
        }
        return null;
    }

    public String checkAppVersion(String versionName) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("versionName", versionName));
            return doGet(nvps, C.API_BASE + "appVersion");
        } catch (Exception e) {
        }
        return null;
    }

    public String checkFirmUpdate(String machineVersion, String firmwareVersion, String password) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("machineVersion", machineVersion));
            nvps.add(new BasicNameValuePair("version", firmwareVersion));
            // password is added only when it is non-null, so a firmware check can be sent without
            // one.
            if (password != null) {
                nvps.add(new BasicNameValuePair("password", password));
            }
            return doPost(nvps, C.API_BASE + "firmware/check");
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 用户资料、群发、紧急联系人、建议
     */
    public String checkHailiaoUser(String phone) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doGet(nvps, C.API_BASE + "user/check");
        } catch (Exception e) {
        }
        return null;
    }

    public String checkSosPlatformOpened() {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doGet(nvps, C.API_BASE + "user-service/rescueStatus");
        } catch (Exception e) {
        }
        return null;
    }

    public String createMass(String phone, List<Contact> contacts) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            // Members go out as one comma-separated field built by joinPhones. A null contacts
            // list throws inside joinPhones, and this method then returns null.
            nvps.add(new BasicNameValuePair("members", joinPhones(contacts)));
            return doPost(nvps, C.API_BASE + "mass/create");
        } catch (Exception e) {
        }
        return null;
    }

    public String alterMass(String teamId, String phone, List<Contact> contacts) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // Sends the same payload as createMass, plus teamId, which selects the group to
            // change.
            nvps.add(new BasicNameValuePair("teamId", teamId));
            nvps.add(new BasicNameValuePair("username", phone));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("members", joinPhones(contacts)));
            return doPost(nvps, C.API_BASE + "mass/alter");
        } catch (Exception e) {
        }
        return null;
    }

    /** 成员手机号，以逗号分隔 */
    private String joinPhones(List<Contact> contacts) {
        // Puts a comma before every phone except the first, which it detects by the builder still
        // being empty. Phones 111 and 222 give 111,222, an empty list gives an empty string, and a
        // null phone is appended as the text null.
        StringBuilder sb = new StringBuilder();
        for (Contact contact : contacts) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(contact.getPhone());
        }
        return sb.toString();
    }

    /**
     * The single-contact form sends one name, mail and mobile under sosName, sosMail and sosMob.
     */
    public String changeSos(String sosName, String sosMail, String sosMob) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", MainApp.getInstance().getUserPhone()));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("sosName", sosName));
            nvps.add(new BasicNameValuePair("sosMail", sosMail));
            nvps.add(new BasicNameValuePair("sosMob", sosMob));
            return doPost(nvps, C.API_BASE + "sos/change");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The three-contact form uses the same endpoint. The first contact uses the unsuffixed keys
     * sosName and sosMob, the second and third add 2 and 3, and no mail field is sent.
     */
    public String changeSos(String sosName1, String sosName2, String sosName3, String sosMob1, String sosMob2, String sosMob3) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", MainApp.getInstance().getUserPhone()));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("sosName", sosName1));
            nvps.add(new BasicNameValuePair("sosName2", sosName2));
            nvps.add(new BasicNameValuePair("sosName3", sosName3));
            nvps.add(new BasicNameValuePair("sosMob", sosMob1));
            nvps.add(new BasicNameValuePair("sosMob2", sosMob2));
            nvps.add(new BasicNameValuePair("sosMob3", sosMob3));
            return doPost(nvps, C.API_BASE + "sos/change");
        } catch (Exception e) {
        }
        return null;
    }

    public String changeLocationUploadFreq(int freq) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("username", MainApp.getInstance().getUserPhone()));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            // The frequency is sent as decimal text with no range check, so any int, including 0
            // or a negative one, is passed through.
            nvps.add(new BasicNameValuePair("locationFreq", String.valueOf(freq)));
            return doPost(nvps, C.API_BASE + "locationFreq/change");
        } catch (Exception e) {
        }
        return null;
    }

    public String postSuggestion(String content, String mailBox) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // Identifies the sender by the MainApp phone and sends no token.
            nvps.add(new BasicNameValuePair("username", MainApp.getInstance().getUserPhone()));
            nvps.add(new BasicNameValuePair("content", content));
            nvps.add(new BasicNameValuePair("mail", mailBox));
            return doPost(nvps, C.API_BASE + "suggestion");
        } catch (Exception e) {
        }
        return null;
    }

    public String sendWebMessage(String fromMob, String toMob, String content) {
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            // The sender number comes from the caller rather than from MainApp, and the token is
            // added last.
            nvps.add(new BasicNameValuePair("fromMob", fromMob));
            nvps.add(new BasicNameValuePair("toMob", toMob));
            nvps.add(new BasicNameValuePair("content", content));
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_BASE + "webMessage");
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 保险
     */
    private String insurePost(String name, List<NameValuePair> nvps) {
        try {
            // Appends the token to the caller's list, so the list must be mutable; params returns
            // a new ArrayList, which is. The insurance path name is appended to the insurance base
            // URL.
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            return doPost(nvps, C.API_INSURE_BASE + name);
        } catch (Exception e) {
        }
        return null;
    }

    private List<NameValuePair> params(String... keyValues) {
        List<NameValuePair> nvps = new ArrayList<>();
        // Pairs the arguments two at a time, key then value. The i + 1 bound drops a trailing key
        // that has no value, so a, 1, b gives only a=1, and no arguments give an empty list.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            nvps.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        return nvps;
    }

    public String getInureProduct(int page, int classify) {
        // Page size is fixed at 10, and page and classify are sent as decimal strings.
        return insurePost(C.API_INSURE_PRODUCT, params("page", String.valueOf(page), "pageSize", "10",
                "classify", String.valueOf(classify)));
    }

    public String getInsureProductInfo(String caseCode) {
        return insurePost(C.API_INSURE_PRODUCTINFO, params("caseCode", caseCode));
    }

    public String getProductTip(String caseCode) {
        return insurePost(C.API_INSURE_PRODUCTTIP, params("caseCode", caseCode));
    }

    public String getproductDestination(String caseCode) {
        return insurePost(C.API_INSURE_PRODUCTDESTINATION, params("caseCode", caseCode));
    }

    public String getDefaultTrial(String caseCode) {
        return insurePost(C.API_INSURE_DEFAULTTRIAL, params("caseCode", caseCode));
    }

    public String getInureOrderTrial(String caseCode, String oldRestrictGene, String genes) {
        // genes is sent under the key newRestrictGenes, next to the old gene value.
        return insurePost(C.API_INSURE_ORDERTRIAL, params("caseCode", caseCode,
                "oldRestrictGene", oldRestrictGene, "newRestrictGenes", genes));
    }

    public String getInureOrderApply(String data) {
        // data is posted as a single field whose content the caller builds.
        return insurePost(C.API_INSURE_ORDERAPPLY, params("data", data));
    }

    public String getInureOrderCancel(String insureNum) {
        return insurePost(C.API_INSURE_ORDERCANCEL, params("insureNum", insureNum));
    }

    public String getInureOrderDelete(String insureNum) {
        return insurePost(C.API_INSURE_ORDERDELETE, params("insureNum", insureNum));
    }

    public String getInureOrderDetail(String insureNum) {
        return insurePost(C.API_INSURE_ORDERDETAIL, params("insureNum", insureNum));
    }

    public String getInureOrderSearch(String status) {
        // Filters by status alone; unlike the shop list queries, it sends no page parameters.
        return insurePost(C.API_INSURE_ORDERSEARCH, params("status", status));
    }

    public String getInureRefundNotify(String insureNum) {
        // Like the cancel, delete and detail calls, it identifies the policy only by insureNum,
        // plus the token that insurePost adds.
        return insurePost(C.API_INSURE_REFUNDNOTIFY, params("insureNum", insureNum));
    }

}
