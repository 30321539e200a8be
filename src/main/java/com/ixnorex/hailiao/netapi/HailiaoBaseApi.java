/*
 * Wraps two server calls, card binding and fetching offline messages, each sending the UserManager
 * token with its parameters. Each public method runs a blocking BaseNetApi request inside an
 * AsyncTask, then parses the JSON reply in onPostExecute and reports to a CardBindLiistner. A
 * reply counts as success only when result_code is "000". A null response maps to the localized
 * network-error text. Any other code shows result_msg as a toast and passes the code itself to
 * onFailed.
 */
package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.listner.CardBindLiistner;
import com.ixnorex.hailiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HailiaoBaseApi extends BaseNetApi {

    /**
     * Resolved once, when the singleton is created, so the text follows the locale in effect at
     * that moment.
     */
    private String NET_ERROR = MainApp.getInstance().getResources().getString(R.string.network_error);

    private HailiaoBaseApi() {
    }

    private static HailiaoBaseApi hailiaoBaseApi;

    /**
     * Creates the instance lazily. The method is synchronized so that concurrent first calls still
     * create only one instance.
     */
    public static synchronized HailiaoBaseApi getInstance() {
        if (hailiaoBaseApi == null) {
            hailiaoBaseApi = new HailiaoBaseApi();
        }
        return hailiaoBaseApi;


    }

    /**
     * onSuccess receives result_msg. onFailed receives NET_ERROR when no body came back, the
     * result_code (not the message) on a non-"000" reply, or the exception message when the body
     * is not JSON or lacks either key.
     */
    public void cardBind(final String cardNumber, final CardBindLiistner cardBindLiistner) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return mCardBinding(cardNumber);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    cardBindLiistner.onFailed(NET_ERROR);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result_code = jsonObject.getString("result_code");
                        String result_msg = jsonObject.getString("result_msg");
                        if (!("000".equals(result_code))) {
                            ToastUtil.show(result_msg);
                            cardBindLiistner.onFailed(result_code);
                            return;
                        }
                        cardBindLiistner.onSuccess(result_msg);
                    } catch (Exception e) {
                        cardBindLiistner.onFailed(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);
    }


    /**
     * Follows the same flow as cardBind, but sends ids as a GET query parameter. ids is not
     * URL-encoded, so it must already be query-safe.
     */
    public void getOfflineMsg(final String ids, final CardBindLiistner cardBindLiistner) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // This call resolves to the private one-argument getOfflineMsg, not to this
                // two-argument method, so it does not recurse.
                return getOfflineMsg(ids);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    cardBindLiistner.onFailed(NET_ERROR);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result_code = jsonObject.getString("result_code");
                        String result_msg = jsonObject.getString("result_msg");
                        if (!("000".equals(result_code))) {
                            ToastUtil.show(result_msg);
                            cardBindLiistner.onFailed(result_code);
                            return;
                        }
                        cardBindLiistner.onSuccess(result_msg);
                    } catch (Exception e) {
                        cardBindLiistner.onFailed(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);
    }

    /**
     * Any exception while building or sending the request yields null, which cardBind then reports
     * as NET_ERROR.
     */
    private String mCardBinding(String cardNumber) {
        String result = null;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("cardNumber", cardNumber));
            result = doPost(nvps, C.API_BASE + C.API_CARD_BIND);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * doGet catches only IOException, so this catch also turns its runtime exceptions, such as a
     * bad token lookup, into null.
     */
    private String getOfflineMsg(String ids) {
        String result = null;
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("token", UserManager.getInstance().getToken()));
            nvps.add(new BasicNameValuePair("ids", ids));
            result = doGet(nvps, C.API_BASE + C.API_GET_OFFLINEMSG);
        } catch (Exception e) {
        }
        return result;
    }


}
