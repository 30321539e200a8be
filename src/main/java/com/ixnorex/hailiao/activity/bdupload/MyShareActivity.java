/*
 * Presents a set of share targets and acts on the one the user taps. It either shares a link text
 * through the Umeng share library or hands the message to LocationImportContactActivity to pick
 * recipients. datasInit stores the intent's message extra, and viewsInit attaches this activity as
 * the click listener for every option. When MainApp holds a TeamLocationActivity, viewsInit also
 * relabels the two section headers for team sharing. onClick finishes the activity on every
 * handled branch and sets RESULT_OK for all but the two cancel controls, while share chooses its
 * title text by the same team check.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.team.TeamLocationActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.umeng.UmengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyShareActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Intent extra "message", forwarded unchanged to the contact picker and, minus its first four
	 * characters, used as the shared text.
	 */
	private String message;
	@BindView(R.id.tv_cutoffline1)
	TextView tv_cutoffline1;
	@BindView(R.id.tv_cutoffline2)
	TextView tv_cutoffline2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_share;
	}

	@Override
	protected void viewsInit() {
		RelativeLayout rl_share_wechat = (RelativeLayout) findViewById(R.id.rl_share_wechat);
		RelativeLayout rl_share_wechatbox = (RelativeLayout) findViewById(R.id.rl_share_wechat_circle);
		RelativeLayout rl_share_qq = (RelativeLayout) findViewById(R.id.rl_share_qq);
		RelativeLayout rl_share_qzone = (RelativeLayout) findViewById(R.id.rl_share_qqzone);
		RelativeLayout rl_share_sms = (RelativeLayout) findViewById(R.id.rl_share_sms);
		RelativeLayout rl_share_wx = (RelativeLayout) findViewById(R.id.rl_share_wechatbox);
		RelativeLayout rl_share_bd = (RelativeLayout) findViewById(R.id.rl_share_hailiao);
		RelativeLayout rl_share_email = (RelativeLayout) findViewById(R.id.rl_share_email);
		RelativeLayout rl_others = (RelativeLayout) findViewById(R.id.rl_others);
		TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		rl_share_wechat.setOnClickListener(this);
		rl_share_wechatbox.setOnClickListener(this);
		rl_share_qq.setOnClickListener(this);
		rl_share_qzone.setOnClickListener(this);
		rl_share_sms.setOnClickListener(this);
		rl_share_wx.setOnClickListener(this);
		rl_share_bd.setOnClickListener(this);
		rl_share_email.setOnClickListener(this);
		rl_others.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		// The team check queries MainApp's registry at view setup, so the headers reflect whether
		// a TeamLocationActivity is held when this screen opens.
		if (isToShareTeam()){
			tv_cutoffline1.setText("通过网络分享队伍实况");
			tv_cutoffline2.setText("通过卫星短信分享队伍实况");
		}
	}

	@Override
	protected void datasInit() {
		context = this;
		message = getIntent().getStringExtra("message");
	}

	@Override
	protected void showContent() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		// Back closes the screen with the enter3/exit3 transition; super.onKeyDown still runs
		// afterwards and its result is returned, for back and every other key.
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_enter3, R.anim.activity_exit3);
		}
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	/**
	 * Returns false and shows a toast suggesting satellite SMS when HailiaoMethod reports no open
	 * network; otherwise returns true with no message.
	 */
	private boolean isNetworkAvailable() {
		boolean flag = true;
		if (!HailiaoMethod.isOpenNetwork(getActivity())) {
			showMsg("当前无网络，建议通过卫星短信分享");
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_others:// 取消
				finish();
				overridePendingTransition(R.anim.activity_enter3, R.anim.activity_exit3);
				break;
			case R.id.tv_cancle:// 取消
				finish();
				overridePendingTransition(R.anim.activity_enter3, R.anim.activity_exit3);
				break;
			// Network shares are attempted only when a network is open, but RESULT_OK and finish
			// follow either way, so the caller gets RESULT_OK even when nothing was shared.
			case R.id.rl_share_wechat:
				if (isNetworkAvailable()) {
					share(SHARE_MEDIA.WEIXIN);
				}
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_wechat_circle:
				if (isNetworkAvailable()) {
					share(SHARE_MEDIA.WEIXIN_CIRCLE);
				}
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_qq:
				if (isNetworkAvailable()) {
					share(SHARE_MEDIA.QQ);
				}
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_qqzone:
				if (isNetworkAvailable()) {
					share(SHARE_MEDIA.QZONE);
				}
				setResult(RESULT_OK);
				finish();
				break;
			// The four contact-picker branches build the same intent and differ only in msgType:
			// none here, then MSG_TOMOB, MSG_TOBD and MSG_TOEMAIL below.
			case R.id.rl_share_sms:// 卫星短信
				Intent intent1 = new Intent(this, LocationImportContactActivity.class);
				intent1.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
				intent1.putExtra("activity", SingleChatActivity.class.getName());
				intent1.putExtra("message", message);
				startActivity(intent1);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_wechatbox:
				Intent intent2 = new Intent(this, LocationImportContactActivity.class);
				intent2.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
				intent2.putExtra("activity", SingleChatActivity.class.getName());
				intent2.putExtra("message", message);
				intent2.putExtra("msgType", MsgType.MSG_TOMOB.toString());
				startActivity(intent2);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_hailiao:// 海聊短信
				Intent intent3 = new Intent(this, LocationImportContactActivity.class);
				intent3.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
				intent3.putExtra("activity", SingleChatActivity.class.getName());
				intent3.putExtra("message", message);
				intent3.putExtra("msgType", MsgType.MSG_TOBD.toString());
				startActivity(intent3);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_share_email:// 邮件
				Intent intent4 = new Intent(this, LocationImportContactActivity.class);
				intent4.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
				intent4.putExtra("activity", SingleChatActivity.class.getName());
				intent4.putExtra("message", message);
				intent4.putExtra("msgType", MsgType.MSG_TOEMAIL.toString());
				startActivity(intent4);
				setResult(RESULT_OK);
				finish();
				break;

		}
	}

	/**
	 * Both branches share message.substring(4) as the body, so message must be non-null and at
	 * least four characters long or substring throws; only the title string differs between team
	 * and personal sharing.
	 */
	private void share(SHARE_MEDIA what) {
		if (isToShareTeam()){
			new UmengShareUtils(this, "点击查看我们队伍实况",getString(R.string.tips_share_title_team),
					message.substring(4)).shareText("内容", what);
		}else {
			new UmengShareUtils(this, "点击查看我的实时位置",getString(R.string.tips_share_title),
					message.substring(4)).shareText("内容", what);
		}
	}

	/**
	 * True when MainApp returns a non-null activity for the key
	 * TeamLocationActivity.class.toString(); the lookup only matches an entry stored under that
	 * same string.
	 */
	private boolean isToShareTeam(){
		return MainApp.getInstance().getActivity(TeamLocationActivity.class.toString()) != null;
	}

}
