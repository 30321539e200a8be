/*
 * Runs a recharge screen that shows six price tiers and, when one is picked, opens a payment
 * popup. Tier prices come from a server configuration request, with the prices held on MainApp as
 * the fallback. Paying builds an order string on the main thread, posts it to the backend for a
 * signature on a background task, then runs the Alipay PayTask on its own thread and posts the
 * result to mHandler. On success the balance is credited locally and then reloaded from the server
 * by updateBalance. The recharges array and the window field are shared across the loader,
 * listeners and handler, so recharges must be filled before showRecharge runs, and the handler
 * expects a popup to have been shown.
 */
package com.ixnorex.hailiao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.dto.ApplicationConfigurationDTO;
import com.ixnorex.hailiao.dto.ApplicationRechargeDto;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.util.alipay.H5PayDemoActivity;
import com.ixnorex.hailiao.util.alipay.PayResult;
import com.ixnorex.hailiao.util.alipay.SignUtils;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeActivity extends BaseRxActivity implements View.OnClickListener {

	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@merchant.example";

    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    /**
     * Tags the messages that payRunnable posts with the SDK pay result; handleMessage switches on
     * this value and ignores anything else.
     */
    private static final int SDK_PAY_FLAG = 1;

	private ViewGroup llytMoneyGroup_1;
	private ViewGroup llytMoneyGroup_2;
	TextView tvMyPhone, tvMyBalance;
	private RadioGroup radioGroup,radioGroup2;
	private RadioButton rbChat,rbChat2,rbContact,rbContact2,rbSetting,rbSetting2,rbShadow2,rbShadow;

	@BindView(R.id.multi_state_view)
	HaiLiaoMultiStateView multiStateView;

	/**
	 * Holds the most recently created payment popup; each showPopwindow call replaces it, and the
	 * pay-success path and the cancel button dismiss it.
	 */
	PopupWindow window;
	/**
	 * Tier prices by index: 0..5 map to the 5, 30, 50, 100, 200 and 500 tiers; datasInit or
	 * showErrorView fills all six before showRecharge reads them.
	 */
	public String[] recharges=new String[6];


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Reads the amount that payRunnable appended to the SDK result, e.g.
					// ";price={50}" gives 50.0f, which is the tier amount rather than the charged
					// price.
					Float price=Float.valueOf(payResult.getPrice());
					Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// The local balance is credited at once, then updateBalance below overwrites
					// it with the server's figure when that request succeeds.
					MainApp.getInstance().setBalance(MainApp.getInstance().getBalance() + price);
					tvMyBalance.setText(String.valueOf(MainApp.getInstance().getBalance()));
					// Dismissing fires the popup's OnDismissListener, which restores the window
					// alpha and resets the shadow radio buttons.
					window.dismiss();
					updateBalance();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						MainApp.getInstance().showMsg(payResult.getMemo());
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};


	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void viewsInit() {
		tvMyPhone = (TextView)findViewById(R.id.tv_user_phone);
		tvMyBalance = (TextView)findViewById(R.id.tv_balance);

		radioGroup = (RadioGroup) findViewById(R.id.maintab_group);
		radioGroup2=(RadioGroup) findViewById(R.id.maintab_group2);

		rbChat=(RadioButton) findViewById(R.id.maintab_ridio_chat);
		rbChat2=(RadioButton) findViewById(R.id.maintab_ridio_chat2);
		rbContact=(RadioButton) findViewById(R.id.maintab_ridio_contact);
		rbContact2=(RadioButton) findViewById(R.id.maintab_ridio_contact2);
		rbSetting=(RadioButton) findViewById(R.id.maintab_ridio_setting);
		rbSetting2=(RadioButton) findViewById(R.id.maintab_ridio_setting2);

		rbShadow2=(RadioButton) findViewById(R.id.maintab_ridio_shadow2);
		rbShadow=(RadioButton) findViewById(R.id.maintab_ridio_shadow);

		llytMoneyGroup_1=(LinearLayout) findViewById(R.id.llyt_recgarge_group1);
		llytMoneyGroup_2=(LinearLayout) findViewById(R.id.llyt_recgarge_group2);

		// The view stays in state 10002 until the configuration task finishes; every path in
		// onPostExecute that updates the view switches it to 10001.
		multiStateView.setViewState(10002);
	}

	/**
	 * Fallback path: copies the six prices kept on MainApp into recharges in tier order, renders
	 * them, and leaves the loading state.
	 */
	private void showErrorView(){
		recharges[0]=MainApp.getInstance().fivePrice;
		recharges[1]=MainApp.getInstance().thirtyPrice;
		recharges[2]=MainApp.getInstance().fiftyPrice;
		recharges[3]=MainApp.getInstance().onehundredPrice;
		recharges[4]=MainApp.getInstance().twohundredPrice;
		recharges[5]=MainApp.getInstance().fivehundredPrice;
		showRecharge();
		multiStateView.setViewState(10001);
	}

	@Override
	protected void datasInit() {
		tvMyPhone.setText(MainApp.getInstance().getUserPhone());
		tvMyBalance.setText(String.valueOf(MainApp.getInstance().getBalance()));

		// Without a network only a message is shown; the configuration request still runs, and
		// showRecharge will take its else branch because the network check there fails too.
		if (!HailiaoMethod.isOpenNetwork(this)) {
			showMsg("当前无网络，无法充值");
		}

		// requestApplicationConfiguration5 blocks, so it runs in doInBackground; onPostExecute
		// then applies the result on the main thread.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... voids) {
				return MainApp.getInstance().requestApplicationConfiguration5();
			}

			@Override
			protected void onPostExecute(String s) {
				// 判断在该：中间耗时请求阶段，页面是否已切换
				if (! MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
					// A null response means the request failed, so the fallback prices are used.
					if (s == null) {
						showMsg(getString(R.string.network_error));
						showErrorView();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// The response's "result" field is handed to ServerManager, which
							// returns the parsed configuration; a parse error or a list with fewer
							// than six entries throws and falls through to showErrorView.
							ApplicationConfigurationDTO applicationConfigurationDTO = ServerManager.getInstance().saveApplicationDto(jsonObject.getString("result"));
							List<ApplicationRechargeDto> rechargeDtoList=applicationConfigurationDTO.getRecharge();
							recharges[0]=rechargeDtoList.get(0).getPrice();
							recharges[1]=rechargeDtoList.get(1).getPrice();
							recharges[2]=rechargeDtoList.get(2).getPrice();
							recharges[3]=rechargeDtoList.get(3).getPrice();
							recharges[4]=rechargeDtoList.get(4).getPrice();
							recharges[5]=rechargeDtoList.get(5).getPrice();
							showRecharge();
							multiStateView.setViewState(10001);
						} catch (Exception e) {
							showErrorView();
							e.printStackTrace();
						}
					}
				}
			}
		}.execute((Void) null);
		// Runs alongside the configuration task, so the balance label may update before or after
		// the prices appear.
		updateBalance();
	}

	protected void showRecharge(){
		// Prices are shown only with a network and a non-empty first price; otherwise both tier
		// groups are hidden and the two money layouts are shown instead.
		if (HailiaoMethod.isOpenNetwork(this)&&!recharges[0].equals("")) {
	       	llytMoneyGroup_1.setVisibility(View.GONE);
	       	llytMoneyGroup_2.setVisibility(View.GONE);
			rbChat.setText(getPriceDescription(recharges[0]));
			rbContact.setText(getPriceDescription(recharges[1]));
			rbSetting.setText(getPriceDescription(recharges[2]));
			rbChat2.setText(getPriceDescription(recharges[3]));
			rbContact2.setText(getPriceDescription(recharges[4]));
			rbSetting2.setText(getPriceDescription(recharges[5]));

			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.maintab_ridio_chat:
							// Each tier selection logs an analytics event with value 3 and the
							// inherited baseMap, then opens the popup with the tier's price and
							// its amount, here price index 0 with amount "5".
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechargeFivePrice", baseMap, 3);
							showPopwindow(recharges[0], "5");
							// RadioGroup reports only changes, so a tier left checked would not
							// reopen the popup if tapped again; a shadow button is checked here,
							// and both shadow buttons are checked again in onDismiss.
							rbShadow2.setChecked(true);
							break;
						case R.id.maintab_ridio_setting:
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechangeFiftyPrice", baseMap, 3);
							showPopwindow(recharges[2], "50");
							rbShadow2.setChecked(true);
							break;
						case R.id.maintab_ridio_contact:
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechargeThirtyPrice", baseMap, 3);
							showPopwindow(recharges[1], "30");
							rbShadow2.setChecked(true);
							break;
						default:
							break;
					}

				}
			});

			radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// Second row of tiers: indices 3, 4 and 5 with amounts "100", "200" and "500",
					// handled the same way as the first group.
					switch (checkedId) {
						case R.id.maintab_ridio_chat2:
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechangeOnehundredPrice", baseMap, 3);
							showPopwindow(recharges[3], "100");
							rbShadow.setChecked(true);
							break;
						case R.id.maintab_ridio_contact2:
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechangeTwohundredPrice", baseMap, 3);
							showPopwindow(recharges[4], "200");
							rbShadow.setChecked(true);
							break;
						case R.id.maintab_ridio_setting2:
							MobclickAgent.onEventValue(MainApp.getInstance(), "RechangeFivehundredPrice", baseMap, 3);
							showPopwindow(recharges[5], "500");
							rbShadow.setChecked(true);
							break;
						default:
							break;
					}

				}
			});
       }else {
           radioGroup.setVisibility(View.GONE);
           radioGroup2.setVisibility(View.GONE);
           llytMoneyGroup_1.setVisibility(View.VISIBLE);
           llytMoneyGroup_2.setVisibility(View.VISIBLE);

       }
	}


	@Override
	protected void showContent() {

	}

	@Override
	public void onClick(View v) {

	}

	private String getPriceDescription(String price) {
		// Formats a price for a tier button, e.g. "30" becomes "售价:30元".
		return "售价:" + price + "元";
	}

	private void showPopwindow(String payPrice,String itemPrice) {
		// A one-element array lets the anonymous listeners below change the selected payment way
		// while the variable itself stays effectively final.
		final int[] payWay = {0};//0表示没选，1表示选了支付宝，2表示微信支付
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.popupwindow_recharge, null);

		// A new popup is inflated on every call, so listeners never carry state over from an
		// earlier tier choice.
		window = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);


		// 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
		window.setFocusable(true);


		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);




		// 弹出时让背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 0.7 alpha while the popup is open; onDismiss sets it
		// back to 1.
		lp.x = 0;
		lp.y = 0;
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		// 设置popWindow的显示和消失动画
		window.setAnimationStyle(R.style.ActionListDialogAnimation);
		// The maintab_group2 view only supplies the window to attach to; Gravity.BOTTOM with zero
		// offsets places the popup at the bottom of the screen.
		window.showAtLocation((View) findViewById(R.id.maintab_group2), Gravity.BOTTOM,
				0, 0);

		Button btnPay = (Button) view.findViewById(R.id.btn_popwin_pay);
		Button btnCancel = (Button) view.findViewById(R.id.btn_popwin_close);
		TextView tvBuyerPhone = (TextView) view.findViewById(R.id.tv_popwin_userphone);
		TextView tvBuyerAccount = (TextView) view.findViewById(R.id.tv_popwin_account);
		RadioGroup radioGroupPayWay = (RadioGroup) view.findViewById(R.id.rg_popwin_payway);
		RadioButton button=(RadioButton)view.findViewById(R.id.rb_popwin_weixin_pay);
		RadioButton rbZhifubaoPay=(RadioButton)view.findViewById(R.id.rb_popwin_zhifubao_pay);

		tvBuyerPhone.setText(MainApp.getInstance().getUserPhone());
		// Shows payPrice, which becomes total_fee in the order, while itemPrice is the amount
		// credited on success.
		tvBuyerAccount.setText(payPrice);


		radioGroupPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_popwin_zhifubao_pay:
						MobclickAgent.onEventValue(MainApp.getInstance(), "PayWayAli", baseMap, 3);
						payWay[0] = 1;
						break;
					case R.id.rb_popwin_weixin_pay:
						MobclickAgent.onEventValue(MainApp.getInstance(), "PayWayWechat",  baseMap, 3);
						payWay[0] = 2;
						showMsg("暂不支持微信支付");
						break;
					default:
						break;
				}
			}
		});
		// Checked after the listener is registered so that the listener runs and payWay becomes 1;
		// checking it first would leave payWay at 0.
		rbZhifubaoPay.setChecked(true);

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "Pay", baseMap, 3);
				// 0 remains only if no payment way is checked; 2 is refused here as well as when
				// it is selected, so only 1 reaches pay.
				if (payWay[0] == 0) {
					showMsg("请选择支付方式");
				}else if (payWay[0] == 2) {
					showMsg("暂不支持微信支付");
				}else {
					pay(payPrice, itemPrice);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				rbShadow2.setChecked(true);
				rbShadow.setChecked(true);
			}
		});

	}


	/**
	 * 更新用户金额
	 */
	private void updateBalance() {

		// Without a network the request is skipped and the label keeps the locally computed
		// balance.
		if (!HailiaoMethod.isOpenNetwork(getActivity())) {
			return;
		}


		// Fetches the balance with the user's token, switches threads through io_main, unwraps the
		// response to a Float through handleResult, and registers the subscription with
		// addRxDestroy.
		addRxDestroy(HttpApi.getInstance().service.userBalance(UserManager.getInstance().getToken()).compose(RxSchedulersHelper.io_main()).
				compose(this.<Float>handleResult()).subscribe(new RxSubscriber<Float>() {
			@Override
			public void _onNext(Float price) {
				MainApp.getInstance().setBalance(price);
				tvMyBalance.setText(String.valueOf(price));
			}

			@Override
			public void _onError(String msg) {
				ToastUtil.show(msg);
			}
		}));
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(String buyerprice,String itemPrice) {
		String zhifubaoPrice=buyerprice;
		String mItemPrice=itemPrice;
		// If either account constant is empty, a dialog is shown and confirming it closes the
		// activity; no order is built.
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i) {
									finish();
								}
							}).show();

			return;
		}
		
		new AsyncTask<Void, Void, String>() {
			// The order string is built when the task object is created, on the calling thread,
			// and the same string is later joined with the signature in onPostExecute.
			String orderInfo = getOrderInfo(MainApp.getInstance().getUserPhone(),"海聊APP充值",
					"海聊充值", zhifubaoPrice,mItemPrice);

			@Override
			protected String doInBackground(Void... voids) {
				// The network POST for the signature runs off the main thread; it returns null on
				// any failure.
				return zhiFuBaoSign(orderInfo);
			}

			@Override
			protected void onPostExecute(String signResult) {
				super.onPostExecute(signResult);
				// A null response ends the flow with no message, and the popup stays open.
				if (signResult != null) {
					String sign = "";
					try {
						// If the JSON does not parse or isSuccess is false, sign keeps its initial
						// value and the order is still sent to the SDK.
						MallResult<String> result = new MallResult<>();
						result = new Gson().fromJson(signResult, new TypeToken<MallResult<String>>() {
						}.getType());
						if (result.isSuccess()) {
							sign = result.getResult();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The signature is URL-encoded before it is placed in the quoted sign
						// field of the pay string.
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					/**
					 * 完整的符合支付宝参数规范的订单信息
					 */
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
							+ getSignType();

					// PayTask.pay blocks until the payment UI returns, so it runs on a separate
					// thread rather than on the main thread or in this callback.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo, true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							// The tier amount is appended to the SDK result, e.g. the result
							// followed by ";price={100}", so the handler can credit it without
							// further state.
							msg.obj = result + ";price={" + mItemPrice + "}";
							mHandler.sendMessage(msg);
						}
					};

					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			}
		}.execute((Void) null);
		
	}
	/**
	 * 
     * 获取SDK插件版本(建议：仅用于联调工作，不要以发布版本中加入此功能)
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Opens H5PayDemoActivity, passing the fixed URL under the "url" extra.
     */
    public void h5Pay(View v) {
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String buyerPhone, String subject,
			String body, String price,String itemPrice) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo(buyerPhone,price) + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + buyerPhone+"$"+itemPrice + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + C.API_BASE +
                "AlipayRechargeNotify.do" +"\"";


		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间 
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点， 如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";
		
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	private String getOutTradeNo(String buyerPhone,String buyerAccount) {
		// The reassigned buyerPhone is not used later; the number depends only on the time and a
		// random int.
		buyerPhone="-"+buyerPhone+"-"+buyerAccount;
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		// Ten digits of month, day, hour, minute and second; e.g. 15 March 14:25:30 gives
		// "0315142530".
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Appends a random int and keeps 16 characters, e.g. "0315142530" + "1234567890" gives
		// "0315142530123456"; a negative int contributes its "-" sign.
		key = key.substring(0, 16);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs locally with RSA_PRIVATE through SignUtils; pay gets its signature from
		// zhiFuBaoSign on the server instead.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign field to complete the string passed to PayTask.
		return "sign_type=\"RSA\"";
	}

    /**
     * Sends the unsigned order as the "content" form field along with a systemCode to the
     * getAlipaySign endpoint; any exception is swallowed and null is returned.
     */
    public String zhiFuBaoSign(String unSignContent) {
        String ret = null;
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("content", unSignContent));
            nvps.add(new BasicNameValuePair("systemCode", "YOUR_SYSTEM_CODE"));
            ret = doPost(nvps, C.API_BASE + "getAlipaySign");
        } catch (Exception e) {
        }
        return ret;
    }

    private String doPost(List<NameValuePair> nvps, String url) throws Exception {
        String content = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPostReq = new HttpPost(url);
            // The form body is encoded with "utf8", matching the utf-8 _input_charset declared in
            // the order string.
            httpPostReq.setEntity(new UrlEncodedFormEntity(nvps, "utf8"));
            HttpResponse resp = httpClient.execute(httpPostReq);
            // Only HTTP 200 yields content; any other status is printed and null is returned,
            // which pay treats as a failed signature.
            if (resp.getStatusLine().getStatusCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp
                        .getEntity().getContent()));
                String inputLine;
                StringBuffer result = new StringBuffer();
                // Lines are joined with no separators, so any line breaks in the response body are
                // dropped.
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                System.out.println(result.toString());
                content = result.toString();
            } else {
                System.out.println(resp.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
        }
        return content;
    }
}
