/*
 * Collects suggestion text and a contact string, validates them, and submits them to the server
 * while a progress dialog is shown. Every edit to the content is mirrored into MainApp, so an
 * unsent draft survives leaving the screen, and datasInit restores it. onClick checks in order:
 * login, input, network. It then starts a 30-second dialog timeout and requests storage
 * permission, and the permission result and the presence of a log file pick the submission path.
 * The multipart path and a JSON status of "OK" report success through
 * onReceivePostSuggestionResutl on each registered agent listener. This activity overrides that
 * method to close the dialog, clear the draft and finish.
 */
package com.ixnorex.hailiao.activity;

import android.Manifest;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.netapi.ApiService;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.HttpLoggingInterceptor;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.preference.PersistantData;
import com.ixnorex.hailiao.util.FileUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.core.AsyncTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.functions.Action1;

public class SuggestionActivity extends BaseRxActivity implements
        View.OnClickListener {

    /**
     * Created once in viewsInit and reused for every submission. It is closed by the result
     * handler, by a null text-post response, or by the timeout runnable, whichever runs first.
     */
    private TextProgressDialog dlg;
    private Button buttonPost;

    private EditText editTextContent;
    private EditText editTextMailbox;
    private CheckBox cbIsAgree;

    /**
     * Assigned only by initFilePath.
     */
    private String filePath = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void viewsInit() {
        buttonPost = (Button) findViewById(R.id.suggestion_button_post);
        editTextContent = (EditText) findViewById(R.id.suggestion_edtittext_content);
        editTextMailbox = (EditText) findViewById(R.id.suggestion_edtittext_mailbox);
        cbIsAgree = (CheckBox) findViewById(R.id.cb_upload_log);
        // Every edit copies the whole text into MainApp, so the draft outlives this activity until
        // a successful submission clears it.
        editTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 保存未提交的建议内容
                MainApp.getInstance().setSuggetionNote(s.toString());
            }
        });
        buttonPost.setOnClickListener(this);
        dlg = new TextProgressDialog(this.getActivity());
        dlg.setTextView("正在提交...");

    }

    @Override
    protected void datasInit() {
        // Restores the saved draft. setText fires afterTextChanged, which writes the same value
        // back, so the stored draft is unchanged.
        editTextContent.setText(MainApp.getInstance().getSuggetionNote());
    }

    @Override
    protected void showContent() {

    }

    /**
     * With mounted external storage the path is the external directory plus
     * Hailiao/SoftUpFile_H3_<versionCode>.bin; version code 12 gives
     * .../Hailiao/SoftUpFile_H3_12.bin. Otherwise a fixed name in the download cache directory is
     * used. The mounted branch needs MainApp's firmUpdateDto to be non-null.
     */
    private void initFilePath() {

        // 判断sdcard是否存在
        boolean hasSDCard = (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED));
        if (hasSDCard) {
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "Hailiao" + File.separator + "SoftUpFile_H3_"
                    + MainApp.getInstance().firmUpdateDto.getVersionCode()
                    + ".bin";
        } else {
            filePath = Environment.getDownloadCacheDirectory().toString()
                    + File.separator + "SoftUpFile_H3.bin";

        }
    }


    /**
     * 提交建议
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggestion_button_post:
                // Post suggestion
                MobclickAgent.onEventValue(MainApp.getInstance(), "PostSuggestion", baseMap, 10);
                // An empty user phone is read as not logged in. The comparison calls equals on the
                // returned value, so getUserPhone must not return null.
                if (MainApp.getInstance().getUserPhone().equals("")) {
                    MainApp.getInstance().showMsg("请先登录");
                } else {
                    if (inputValid()) {
                        // Captured as final so the permission and network callbacks use the text
                        // as it was at the click, even if the fields change later.
                        final String contentStr = editTextContent.getText()
                                .toString();
                        final String mailBoxStr = editTextMailbox.getText()
                                .toString();
                        if (HailiaoMethod.isOpenNetwork(this)) {
                            // 提交有网络公共的建议
                            // show progressDialog
                            try {
                                dlg.show();
                                // After 30000 ms, if the dialog is still showing, it is cancelled
                                // and a timeout message is posted to the UI thread. Only the
                                // dialog is closed: the request keeps running and its result can
                                // still reach the listeners later.
                                delayHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (dlg.isShowing()) {
                                            dlg.cancel();
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    showMsg("请求超时，请重试");
                                                }
                                            });
                                        }
                                    }
                                }, 30000);
                                RxPermissions rxPermissions = new RxPermissions(getActivity());
                                // The callback receives true when write permission is granted,
                                // which leads to the log-file path. A refusal falls through to a
                                // text-only post.
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            // Writes the stored offline log into HailiaoLog.txt
                                            // and reads it back. A null File sends the flow to the
                                            // text-only post instead of the multipart upload.
                                            FileUtil.saveFile("HailiaoLog.txt", PersistantData.getInstance().getOfflineLog());  //保存日志到文件中
                                            File fileUpload = FileUtil.getFile("HailiaoLog.txt"); // 这里面存放的是日志文件

                                            if (fileUpload != null) {// 离线日志文件存在与否
                                                // The log file becomes the "file" part under its own
                                                // file name. Username, content, contact and the
                                                // system version string are sent as separate form
                                                // fields in the same request.
                                                RequestBody requestFile =
                                                        RequestBody.create(MediaType.parse("multipart/form-data"), fileUpload);

                                                // MultipartBody.Part is used to send also the actual file name
                                                MultipartBody.Part body =
                                                        MultipartBody.Part.createFormData("file", fileUpload.getName(), requestFile);

                                                // add another part within the multipart request
                                                MultipartBody.Part userNamePart = MultipartBody.Part.createFormData("username", MainApp.getInstance().getUserPhone());
                                                MultipartBody.Part contentPart = MultipartBody.Part.createFormData("content", contentStr);
                                                MultipartBody.Part contactPart = MultipartBody.Part.createFormData("contact", mailBoxStr);
                                                MultipartBody.Part appMsgPart = MultipartBody.Part.createFormData("appMsg", MainApp.getInstance().mobileSystemVersion);
                                                // The upload observable passes through
                                                // RxSchedulersHelper.io_main() and handleResult()
                                                // before it is subscribed. The resulting
                                                // subscription is handed to addRxDestroy.
                                                addRxDestroy(HttpApi.getInstance().service.uploadSuggestion(userNamePart, contentPart, contactPart, appMsgPart, body)
                                                        .compose(RxSchedulersHelper.io_main())
                                                        .compose(handleResult())
                                                        .subscribe(new RxSubscriber<String>() {
                                                            @Override
                                                            public void _onNext(String s) {
                                                                // Listeners are told of success with the returned
                                                                // string first. Only then are the stored offline log
                                                                // and its file removed, so a log is deleted only
                                                                // after an upload has succeeded.
                                                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                                    agentListener.onReceivePostSuggestionResutl(true, s);
                                                                }
                                                                PersistantData.getInstance().clearOfflineLog();
                                                                //发送成功之后删除掉离线日志
                                                                FileUtil.deleteFile(getActivity(), "HailiaoLog.txt");
                                                            }

                                                            @Override
                                                            public void _onError(String message) {
                                                                // Only a toast is shown here, and the progress
                                                                // dialog stays open until the timeout runnable
                                                                // cancels it.
                                                                ToastUtil.show(message);
                                                            }
                                                        }));


                                                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                                                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                                                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                                                clientBuilder.addInterceptor(httpLoggingInterceptor);

                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl("https://api.suggestion-service.example/uploadLogFileAndSuggestion/")
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .client(clientBuilder.build())
                                                        .build();
                                                ApiService service = retrofit.create(ApiService.class);

                                            } else { // 离线日志不存在，不提交日志只提交文本数据

                                                // With no log file only the text is sent.
                                                // postSuggestion runs in the background and returns
                                                // the response body as a string, or null.
                                                new AsyncTask<Void, Void, String>() {

                                                    @Override
                                                    protected String doInBackground(Void... params) {
                                                        return MainApp.getInstance().postSuggestion(contentStr, mailBoxStr);
                                                    }

                                                    @Override
                                                    protected void onPostExecute(String s) {
                                                        // A null response counts as a network error: the
                                                        // message is shown and the dialog is closed right
                                                        // away.
                                                        if (s == null) {
                                                            showMsg(getString(R.string.network_error));
                                                            dlg.cancel();
                                                        } else {
                                                            try {
                                                                JSONObject obj = new JSONObject(s);
                                                                // A reply such as {"status":"OK","message":"..."}
                                                                // reports success with that message; any other
                                                                // status reports failure with the server's message.
                                                                // A missing key throws JSONException, which is only
                                                                // printed, so the dialog waits for the timeout.
                                                                if (obj.getString("status").equals("OK")) {
                                                                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                                        agentListener.onReceivePostSuggestionResutl(true, obj.getString("message"));
                                                                    }
                                                                } else {
                                                                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                                        agentListener.onReceivePostSuggestionResutl(false, obj.getString("message"));
                                                                    }
                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                }.execute((Void) null);


                                            }
                                        } else { // 没有存储权限，只提交文本数据
                                            // Refused storage permission uses the same text-only
                                            // post and response handling as the no-log-file case
                                            // above.
                                            new AsyncTask<Void, Void, String>() {

                                                @Override
                                                protected String doInBackground(Void... params) {
                                                    return MainApp.getInstance()
                                                            .postSuggestion(contentStr, mailBoxStr);
                                                }

                                                @Override
                                                protected void onPostExecute(String s) {
                                                    if (s == null) {
                                                        showMsg(getString(R.string.network_error));
                                                        dlg.cancel();
                                                    } else {
                                                        try {
                                                            JSONObject obj = new JSONObject(s);
                                                            if (obj.getString("status").equals("OK")) {
                                                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                                    agentListener.onReceivePostSuggestionResutl(true, obj.getString("message"));
                                                                }
                                                            } else {
                                                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                                    agentListener.onReceivePostSuggestionResutl(false, obj.getString("message"));
                                                                }
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }.execute((Void) null);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // Exceptions raised while showing the dialog or starting the
                                // request are only printed. No message is shown to the user.
                                e.printStackTrace();
                            }

                        } else {
                            showMsg("请在有网络的情况下尝试");
                        }

                    }
                }
                break;
        }
    }

    /**
     * 检查信息是否有效
     *
     * @return boolean
     */
    private boolean inputValid() {
        // Runs the checks in order, and the first failing check shows its message and leaves the
        // result false. Length is measured in GBK bytes, where a Chinese character takes two bytes
        // and ASCII takes one. The limit is 420 bytes with network and 74 without. For example, 40
        // Chinese characters (80 bytes) pass with network but fail without it.
        boolean isValid = false;
        try {
            if (TextUtils.isEmpty(editTextContent.getText().toString().trim())) {
                showMsg("请输入建议的内容");
            } else if (TextUtils.isEmpty(editTextMailbox.getText().toString()
                    .trim())) {
                // Input mailbox is null
                showMsg("请输入联系方式");
            } else if (editTextContent.getText().toString().getBytes("gbk").length > 420 &&
                    HailiaoMethod.isOpenNetwork(this)) {
                showMsg("内容长度不能超过420个字符（210个汉字）");
            } else if (editTextContent.getText().toString().getBytes("gbk").length > 74 &&
                    !HailiaoMethod.isOpenNetwork(this)) {
                showMsg("北斗模式下，内容长度不能超过74个字符（37个汉字）");
            } else {
                isValid = true;
            }
        } catch (Exception e) {
            // getBytes("gbk") can throw UnsupportedEncodingException. Any exception shows a
            // generic error and returns false.
            showMsg("未知错误");
        }
        return isValid;
    }

    /**
     * Logs the message and closes the dialog in both cases. Success shows a confirmation and
     * finishes the activity; failure appends the server message to the error text and leaves the
     * form open for another try.
     */
    @Override
    public void onReceivePostSuggestionResutl(boolean result, String message) {
        LogUtils.e("___提交建议返回", message);
        if (result) {
            showMsg("成功提交建议");
            dlg.cancel();
            // Clearing the stored draft makes the next visit to this screen start with an empty
            // content field.
            MainApp.getInstance().setSuggetionNote("");// 用于存储未提交的本地建议，如果提交了就不用存在本地
            finish();
        } else {
            dlg.cancel();
            showMsg("提交失败，"
                    + message);
        }
    }

}
