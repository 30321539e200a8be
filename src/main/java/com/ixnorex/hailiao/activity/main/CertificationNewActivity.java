/*
 * Collects a real name and an ID card number, checks the number locally, and posts it for
 * certification off the main thread. The shared codeWatcher keeps the submit button enabled only
 * while both fields are non-empty. A click runs verifyCode, which checks the number with
 * IdcardUtils, then network availability, then shows the progress dialog and starts the request.
 * On a "10003" result the returned IDCard and realName are saved into UserManager, and dismissing
 * the success dialog finishes the activity. showContent picks between the certified and
 * uncertified layouts from whatever UserManager already holds.
 */
package com.ixnorex.hailiao.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.IdcardUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationNewActivity extends BaseRxActivity {


    @BindView(R.id.llyt_certification_not)
    ViewGroup llyt_certification_not;
    @BindView(R.id.llyt_certification_ok)
    ViewGroup llyt_certification_ok;
    @BindView(R.id.tv_certification_realname)
    TextView tv_certification_realname;
    @BindView(R.id.tv_certification_cardnumber)
    TextView tv_certification_cardnumber;

    @BindView(R.id.btn_purchase)
    Button btnPay;

    @BindView(R.id.etv_apply_name)
    EditText etv_apply_name;

    @BindView(R.id.etv_apply_cardnumber)
    EditText etv_apply_cardnumber;

    /**
     * Created once in viewsInit and reused for every submission; it is shown before the request
     * starts and cancelled first thing in onPostExecute.
     */
    TextProgressDialog dlg;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_new;
    }

    /**
     * Registered on both edit fields, so an edit to either one re-checks both lengths; only length
     * is checked here, and the number itself is checked later in verifyCode.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Example: a name of "A" with an empty number gives lengths 1 and 0, so the button
                // is disabled; typing one digit enables it.
                if (etv_apply_cardnumber.getText().length() > 0 && etv_apply_name.getText().length() > 0) {

                    btnPay.setEnabled(true);
                } else {
                    btnPay.setEnabled(false);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void viewsInit() {
        etv_apply_cardnumber.addTextChangedListener(codeWatcher);
        etv_apply_name.addTextChangedListener(codeWatcher);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
        dlg = new TextProgressDialog(getActivity());
        dlg.setTextView("正在提交...");
    }

    private void verifyCode() {
        // Captured as final locals so the background task uses the values as they were at the
        // click, not whatever the fields hold later.
        final String name=etv_apply_name.getText().toString();
        final String cardnumber=etv_apply_cardnumber.getText().toString();

        // A number that fails this check shows an error and sends nothing; the network check runs
        // only for numbers it accepts.
        if (!IdcardUtils.validateIdCard18(cardnumber.toString())) {
            showMsg("身份证号码输入不正确");

        } else {
            HailiaoMethod.getInstance();
            if (!HailiaoMethod.isOpenNetwork(CertificationNewActivity.this)) {
                showMsg("提交失败,请检查网络连接");

            } else {

                dlg.show();
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Runs off the main thread with the phone from MainApp and the name and
                        // number from the click, passing null for the other three arguments; the
                        // returned string, null or JSON text, goes to onPostExecute.
                        return MainApp.getInstance().postCertification(MainApp.getInstance().getUserPhone(),name,null,cardnumber,null,null);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Cancelled before the activity check so the dialog is dismissed even when
                        // the rest of the handling is skipped.
                        dlg.cancel();
                        // When MainApp reports that the current activity has changed, no message
                        // or dialog is shown for this result.
                        if (MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                            return;
                        }
                        // A null response is treated as a network failure and also clears the auth
                        // flag in MainApp.
                        if (s == null) {
                            showMsg(getString(R.string.network_error));
                            MainApp.getInstance().setAuth(false);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(s);
                                String code = obj.getString("result_code");
                                // Only this result code updates UserManager and shows the dialog;
                                // any other code, or a JSON error, leaves the screen as it was
                                // apart from the closed progress dialog.
                                if ("10003".equals(code)) {
                                    JSONObject result = obj.getJSONObject("result");
                                    UserManager.getInstance().setIDCard(result.getString("IDCard"));
                                   UserManager.getInstance().setRealName(result.getString("realName"));

                                    AlertInsureDialog dialog = new AlertInsureDialog(getActivity(), AlertInsureDialog.WARNING_TYPE);
                                    dialog.setTitleText("提交成功")
                                            .showContentText(false)
                                            .setCancelText("返回")
                                            .showCustomImage(false)
                                            .setDialogCancelable(true)
                                            .setDialogCanceledOnTouchOutside(false)
                                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog sDialog) {
                                                    // Closing the dialog also finishes the activity, so
                                                    // the previous screen returns with the new ID card
                                                    // and name already stored.
                                                    sDialog.cancel();
                                                    getActivity().finish();
                                                }
                                            }).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute((Void) null);
            }
        }
    }



    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {
        // A stored ID card shows the number and hides the submit button and the input layout;
        // without one, only the certified layout is hidden.
        if (UserManager.getInstance().getIDCard() !=null) {
            tv_certification_cardnumber.setText(UserManager.getInstance().getIDCard());
            btnPay.setVisibility(View.GONE);
            llyt_certification_not.setVisibility(View.GONE);
        } else {
            llyt_certification_ok.setVisibility(View.GONE);

        }
        // The real name is filled in separately from the ID card check, and only when one is
        // stored.
        if(UserManager.getInstance().getRealName()!=null){
            tv_certification_realname.setText(UserManager.getInstance().getRealName());
        }

    }
}
