/*
 * Entry screen for team sharing: a scan icon opens the QR capture screen for a result, and two
 * buttons open the join-team and build-team screens directly. Setup is split across the base
 * activity's hooks: viewsInit looks up the three controls and datasInit registers this activity as
 * their single click listener, so datasInit must run after viewsInit. onClick dispatches by view
 * id, and a successful scan returns through onActivityResult, which forwards the decoded text to
 * the join-team screen under the extra key leaderName.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.util.QRcode.zxing.android.CaptureActivity;

public class ShareLocationActivity extends BaseActivity implements View.OnClickListener {
	ImageView qrCodeImage;
	TextView  qrCoded;
	private ImageView qrCodeScan;
	private Button joinTeam;
	private Button buildTeam;
	/**
	 * Tags the scan request so onActivityResult can tell its result apart from any other.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sharelocaton;
	}

	@Override
	protected void viewsInit() {
		qrCodeScan = (ImageView) findViewById(R.id.ibt_sharelocation_scan);
		joinTeam = (Button) findViewById(R.id.btn_sharelocation_join_team);
		buildTeam = (Button) findViewById(R.id.btn_sharelocation_build_team);
	}

	@Override
	protected void datasInit() {
		qrCodeScan.setOnClickListener(this);
		joinTeam.setOnClickListener(this);
		buildTeam.setOnClickListener(this);
	}

	@Override
	protected void showContent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibt_sharelocation_scan:
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
				break;
			case R.id.btn_sharelocation_join_team:
				startActivity(new Intent(getActivity(), JoinTeamActivity.class));
				break;
			case R.id.btn_sharelocation_build_team:
				startActivity(new Intent(getActivity(), BuildTeamActivity.class));
				break;
			default:
				break;
		}
	}


	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			// A successful result that carries no intent is ignored, so nothing opens.
			if (null != data) {

				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
				Intent  intent =new Intent(getActivity(), JoinTeamActivity.class);
				// The decoded text is passed on unchanged; if the extra is absent it is null here.
				intent.putExtra("leaderName",content);
				startActivity(intent);

			}
		}
	}

}
