/*
 * Final registration step: it collects a nickname, validates it, sends the full registration to
 * the server, and on success stores the returned account data before opening WelcomeActivity. The
 * phone, code and password arrive as intent extras from step two. The server reply is parsed into
 * a LoginReceiptDto, which setUserInfo copies into the local Admin table, MainApp and
 * HailiaoHandler. The token, VIP record, preset contacts and assistant accounts go straight to
 * UserManager.
 */
package com.ixnorex.hailiao.activity.register;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valledex.util.BdCommonMethod;
import com.google.gson.Gson;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.WeiboAssistantDto;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.string.StringCheckUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep3Activity extends BaseActivity {

    private EditText etName;
    private Button btnRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step3;
    }

    @Override
    protected void viewsInit() {
        this.etName = (EditText)findViewById(R.id.register_et_name);
        this.btnRegister = (Button)findViewById(R.id.register_btn_finish);
    }

    @Override
    protected void datasInit() {
        final Intent intent = getIntent();
        // Stays disabled until the name field holds at least one character.
        this.btnRegister.setEnabled(false);
        this.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This analytics event fires on every text change, not once per screen.
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegist3Name", baseMap, 6);
                btnRegister.setEnabled(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegist3Finish", baseMap, 6);
                final String countryCode = MainApp.getInstance().countryCodeType.toString();
                final String phone = intent.getExtras().getString("phone");
                final String psw = intent.getExtras().getString("psw");
                intent.getExtras().getString("pswagn");
                final String name = etName.getText().toString().trim();
                final String code = intent.getExtras().getString("code");
                // Checks run in order: special characters, then fewer than two characters, then
                // the encoded length. Only the first failing check shows a message.
                if (StringCheckUtil.isSpecialChar(name)) {
                    showMsg("昵称不能包含特殊字符");
                } else if (name.length() < 2) {
                    showMsg("昵称少于2个字母或汉字");
                } else if (BdCommonMethod.castHanziStringToGBKHexString(name).length() > 20) {
                    showMsg("昵称字数总和不能超过5个汉字");
                } else {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // Sends the push device id along with the account fields, off the UI
                            // thread.
                            return MainApp.getInstance().register(countryCode, code, phone, psw, name, MainApp.pushDeviceId());
                        }

                        @Override
                        protected void onPostExecute(final String s) {
                            // Returns early when isCurrentActivityChanged reports true for this
                            // activity, so nothing is shown or saved.
                            if(MainApp.getInstance().isCurrentActivityChanged(getActivity())){return;}
                            if (s == null) {
                                showMsg("网络出错，检测是否公网条件下");
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // Only status "OK" counts as success. Any other status shows
                                    // the wrong-code message, whatever the server's message says.
                                    if (obj.getString("status").equals("OK")) {
                                        LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
                                        loginReceiptDto.setSuccess(true);
                                        loginReceiptDto.setNetworkLogin(true);
                                        loginReceiptDto.setMessage(obj.getString("message"));

                                        String name = obj.getJSONObject("result").getString("name");
                                        String sosMob1 = obj.getJSONObject("result").getString("sosMob");
                                        String sosMob2 = obj.getJSONObject("result").getString("sosMob2");
                                        String sosMob3 = obj.getJSONObject("result").getString("sosMob3");
                                        // An SOS slot is copied only when its mobile is non-empty.
                                        // Its name is read only in that case, so an empty slot
                                        // never needs a name key.
                                        if (!sosMob1.equals("")) {
                                            String sosName1 = obj.getJSONObject("result").getString("sosName");
                                            loginReceiptDto.setSosMob1(sosMob1);
                                            loginReceiptDto.setSosName1(sosName1);
                                        }
                                        if (!sosMob2.equals("")) {
                                            String sosName2 = obj.getJSONObject("result").getString("sosName2");
                                            loginReceiptDto.setSosMob2(sosMob2);
                                            loginReceiptDto.setSosName2(sosName2);
                                        }
                                        if (!sosMob3.equals("")) {
                                            String sosName3 = obj.getJSONObject("result").getString("sosName3");
                                            loginReceiptDto.setSosMob3(sosMob3);
                                            loginReceiptDto.setSosName3(sosName3);
                                        }
                                        String serverCardNumber = obj.getJSONObject("result").getString("serverCardNumber");
                                        // The double is converted to a float by way of its string
                                        // form, for example 12.5 becomes "12.5" and then 12.5f.
                                        float balance = Float.valueOf(String.valueOf(obj.getJSONObject("result").getDouble("balance")));
                                        int sosFreq = obj.getJSONObject("result").getInt("sosFreq");
                                        int locationFreq = obj.getJSONObject("result").getInt("locationFreq");

                                        // A JSON null comes back from getString as the text
                                        // "null", which is mapped to a Java null here.
                                        loginReceiptDto.setName(name.equals("null") ? null : name);
                                        loginReceiptDto.setBalance(balance);
                                        loginReceiptDto.setSosFreq(sosFreq);
                                        loginReceiptDto.setServerCardNumber(serverCardNumber);
                                        loginReceiptDto.setLocationFreq(locationFreq);
                                        String avatar = obj.getJSONObject("result").getString("avatar");
                                        if(avatar != null) {
                                            loginReceiptDto.setAvatarString(avatar);
                                            Log.i("LoginActivity", avatar+ "登录返回");
                                        }
                                        loginReceiptDto.setAuth(false);
                                        // The token is stored as soon as it is read, before the
                                        // VIP record and contact lists are parsed.
                                        UserManager.getInstance().setToken(obj.getJSONObject("result").getString("token"));
                                        //本地保存用户信息
                                        Gson gson=new Gson();
                                        Vip vip= gson.fromJson(obj.getJSONObject("result").getString("vip"),Vip.class);
                                        UserManager.getInstance().setVip(vip);
                                        // The OK and SOS preset contact lists arrive as JSON
                                        // strings inside result and are parsed into DeviceContact
                                        // lists.
                                        List<DeviceContact> okContacts = GsonUtil.jsonToBeanList(obj.getJSONObject("result").getString("alright_preset"), DeviceContact.class);
                                        List<DeviceContact> sosContacts = GsonUtil.jsonToBeanList(obj.getJSONObject("result").getString("sos_preset"), DeviceContact.class);
                                        UserManager.getInstance().setSOSContact(sosContacts);
                                        UserManager.getInstance().setOkContact(okContacts);
                                        // Failures in this block are sent to crash reporting and
                                        // registration carries on. Any update after the failing
                                        // key is skipped, but the rest of the success path still
                                        // runs.
                                        try {
                                            // The ID card and real name are reset to empty for the
                                            // new account.
                                            UserManager.getInstance().setIDCard("");
                                            UserManager.getInstance().setRealName("");
                                            UserManager.getInstance().updateSyscontact(obj.getJSONObject("result").getString("enterprise_account"), obj.getJSONObject("result").getString("enterprise_name"));
                                            UserManager.getInstance().updateAssistant(obj.getJSONObject("result").getString("assistant_account"), obj.getJSONObject("result").getString("assistant_name"));
                                            UserManager.getInstance().updateWeiboAssistant(GsonUtil.jsonToBean(obj.getJSONObject("result").getString("weibo"), WeiboAssistantDto.class));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            CrashReport.postCatchedException(e);
                                        }
                                        // setUserInfo reads the phone and password from this
                                        // activity's intent, not from the server reply.
                                        setUserInfo(loginReceiptDto); //保存用户信息
                                        showMsg("注册成功");
                                        Intent intent2 = new Intent(RegisterStep3Activity.this, WelcomeActivity.class);
                                        intent2.putExtra("phone",phone);
                                        intent2.putExtra("psw",psw);
                                        // This name is the server-returned one declared above,
                                        // which shadows the typed nickname from onClick.
                                        intent2.putExtra("name",name);
                                        startActivity(intent2);
                                    } else {
                                        // Any status other than "OK" is reported this way; a
                                        // JSONException in the outer try is only logged.
                                        showMsg("验证码错误");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Copies the parsed login result into local storage and app-wide state. It creates the Admin
     * row for this phone if none exists, and otherwise takes the certification result from the
     * stored row.
     */
    private void setUserInfo(LoginReceiptDto loginReceiptDto) {
        //本地用户信息
        String userPhone = getIntent().getExtras().getString("phone");
        String password = getIntent().getExtras().getString("psw");
        Admin admin = AdminDao.getInstance().getAdminByPhone(userPhone);
        // New user: MainApp is flagged as first login while the saved Admin row records
        // isFirstLogin false, and certification starts false.
        if(admin == null){
            admin = new Admin();
            admin.setName(loginReceiptDto.getName());
            admin.setPhone(userPhone);
            MainApp.getInstance().setFirstLogin(true); //是否为第一次登陆
            admin.setIsFirstLogin(false);
            admin.setIsCertificaSuccess(false);
            AdminDao.getInstance().saveUserAdmin(admin);
            MainApp.getInstance().setCertificationResult(false); //是否为认证用户
        }else{
            MainApp.getInstance().setCertificationResult(admin.isCertificaSuccess());
        }
        // Always true in this flow, because the receipt is marked as a network login before
        // setUserInfo is called. The communication state is therefore reset to NotConnectBle with
        // the beidou link marked offline.
        if(loginReceiptDto.isNetworkLogin()) {
            MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle; // 登陆策略状态切换
            MainApp.getInstance().beidouOnline = false;
        }
        // 保存登录返回的用户信息
        MainApp.getInstance().setUserPhone(userPhone);
        MainApp.getInstance().setPassword(password);
        MainApp.getInstance().setBalance(loginReceiptDto.getBalance());
        MainApp.getInstance().setName(loginReceiptDto.getName());
        MainApp.getInstance().setSosName1(loginReceiptDto.getSosName1());
        MainApp.getInstance().setSosName2(loginReceiptDto.getSosName2());
        MainApp.getInstance().setSosName3(loginReceiptDto.getSosName3());
        MainApp.getInstance().setSosMob1(loginReceiptDto.getSosMob1());
        MainApp.getInstance().setSosMob2(loginReceiptDto.getSosMob2());
        MainApp.getInstance().setSosMob3(loginReceiptDto.getSosMob3());
        MainApp.getInstance().setIcon(loginReceiptDto.getAvatarString());
        // The SOS frequency is passed as a decimal string, for example 5 becomes "5", together
        // with the server card number.
        HailiaoHandler.getInstance().setSosParams(loginReceiptDto.getServerCardNumber(), String.valueOf(loginReceiptDto.getSosFreq()));
        MainApp.getInstance().setServerCardNumber(loginReceiptDto.getServerCardNumber());
    }

    @Override
    protected void showContent() {

    }

}
