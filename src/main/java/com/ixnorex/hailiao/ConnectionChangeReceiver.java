/*
 * Reacts to system broadcasts about Bluetooth adapter state, network connectivity and Bluetooth
 * ACL link events. Connectivity is tracked through the static oldNetState, so the real work runs
 * only on a transition into a usable network. That work fetches login info from the server if none
 * has been received yet and, for a logged-in user, checks device and message state in the
 * background, telling every listener in HailiaoHandler.agentListeners about the results. Bluetooth
 * turning fully on or off goes through checkNetwork, which runs the same device check with a
 * different response rule and posts a BroadcastEvent. All other states and events are only logged.
 */
package com.ixnorex.hailiao;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.WeiboAssistantDto;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.event.BroadcastEvent;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class
			.getSimpleName();
	/**
	 * Static, so it is shared by every receiver instance and lives only as long as the process;
	 * after a restart the first broadcast with a network counts as a change from -1 and triggers
	 * the fetches.
	 */
	private static int oldNetState = -1;// 表示上一次的网络状态，-1：初始，0：无网络，1：有网络
	
	@Override
	public void onReceive(final Context context, Intent intent) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// mobile 3G Data Network
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// wifi
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		//能获取到当前网络状态的网络信息，包含了网络类型以及网络的实际情况。
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

		// The three action checks below are independent ifs, so each incoming action is tested
		// against all of them.
		String action = intent.getAction();
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// ERROR is the fallback when the extra is missing; it matches no case, so nothing
			// beyond the later logging happens.
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);

			switch (blueState) {
			// Only the settled ON and OFF states re-check the network; the transitional states
			// just log.
			case BluetoothAdapter.STATE_TURNING_ON:

				LogUtils.d(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");

				break;

			case BluetoothAdapter.STATE_ON:

				LogUtils.d(TAG, "STATE_ON 手机蓝牙开启");
				
				checkNetwork(context);
				
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				
				LogUtils.d(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
				
				break;
			case BluetoothAdapter.STATE_OFF:
				
				LogUtils.d(TAG, "STATE_OFF 手机蓝牙关闭");
				
				checkNetwork(context);
				
				break;
			}
		}
		
		LogUtils.e("__action",action);

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// A null active network means no connection at all; isAvailable also rules out a
			// network that exists but cannot be used.
			if (netInfo != null && netInfo.isAvailable()) {
				
				int r = 1;
				
				// Repeated online broadcasts, such as a switch from Wi-Fi to mobile (1 then 1), do
				// no work; -1 then 1 or 0 then 1 does.
				if(oldNetState == r ){
					
					LogUtils.e("有网络变有网络");
				}else{
					
					LogUtils.e("无网络变有网络");
					LogUtils.e("isGotLoginInfo",String.valueOf(UserManager.getInstance().isGotLoginInfo()));
					
					//如果还未获取登录信息, 向服务器获取登录信息
					if(!UserManager.getInstance().isGotLoginInfo() && UserManager.getInstance().getToken() != null){
						// The stored token is sent with the app version name, and a null token
						// skips this fetch entirely.
						Call<ResponseBody> loginMsg = HttpApi.getInstance().service.getLoginMsg(UserManager.getInstance().getToken(),MainApp.versionName);
						loginMsg.enqueue(new Callback<ResponseBody>() {
							@Override
							public void onFailure(Call<ResponseBody> call,
													Throwable throwable) {
								LogUtils.e("ConnectionChangeReceiver", throwable.toString());
								// A failed request is only reported to the crash reporter;
								// isGotLoginInfo stays false, so the next offline-to-online
								// transition retries.
								CrashReport.postCatchedException(throwable);
							}

							@Override
							public void onResponse(Call<ResponseBody> call,
													Response<ResponseBody> response) {
								try {
									LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
									// body() is read once as text; on a non-2xx response the body
									// is null and the resulting exception lands in the catch
									// below, so listeners hear nothing.
									String s = response.body().string();
									JSONObject obj = new JSONObject(s);
									// "000" is the only success code; any other code reaches
									// listeners as a failed receipt carrying the server's message.
									if(obj.getString("result_code").equals("000")) {
										loginReceiptDto.setSuccess(true);

										//判断是否是网络登录
										if(MainApp.getInstance().isBeidouConnectNormal){
											// When the Beidou link is working this login is not
											// counted as a network login.
											loginReceiptDto.setNetworkLogin(false);
										}else{
											loginReceiptDto.setNetworkLogin(true);
										}

										loginReceiptDto.setMessage(obj.getString("result_msg"));
										String name = obj.getJSONObject("result").getString("name");
										String serverCardNumber = obj.getJSONObject("result").getString("serverCardNumber");
										// balance passes through its text form into a float, so
										// 12.5 becomes the text "12.5" and then 12.5f.
										float balance = Float.valueOf(String.valueOf(obj.getJSONObject("result").getDouble("balance")));
										int sosFreq = obj.getJSONObject("result").getInt("sosFreq");
										int locationFreq = obj.getJSONObject("result").getInt("locationFreq");
										// The server can send JSON null for name, which getString
										// turns into the text "null"; it is mapped back to a real
										// null.
										if(name.equals("null")){
											name = null;
										}

										loginReceiptDto.setName(name);
										loginReceiptDto.setBalance(balance);
										loginReceiptDto.setSosFreq(sosFreq);
										loginReceiptDto.setServerCardNumber(serverCardNumber);
										loginReceiptDto.setLocationFreq(locationFreq);
										String iamgeString = obj.getJSONObject("result").getString("avatar");
										if (iamgeString != null) {
											loginReceiptDto.setAvatarString(iamgeString);
										}

										boolean isAuth = obj.getJSONObject("result").getBoolean("auth");
										loginReceiptDto.setAuth(isAuth);

										// The token returned in the result replaces the stored
										// one.
										UserManager.getInstance().setToken(obj.getJSONObject("result").getString("token"));

										String vipString = obj.getJSONObject("result").getString("vip");
										Gson gsonObj = new Gson();

										Vip vip = gsonObj.fromJson(vipString, Vip.class);
										UserManager.getInstance().setVip(vip);

										// The preset contact lists arrive as JSON strings inside
										// the result and are parsed separately.
										List<DeviceContact> okPresetArray = GsonUtil.jsonToList(obj.getJSONObject("result").getString("alright_preset"), DeviceContact.class);
										List<DeviceContact> sosPresetArray = GsonUtil.jsonToList(obj.getJSONObject("result").getString("sos_preset"), DeviceContact.class);
										UserManager.getInstance().setSOSContact(sosPresetArray);
										UserManager.getInstance().setOkContact(okPresetArray);
										UserManager.getInstance().setIDCard(obj.getJSONObject("result").getString("IDCard"));
										UserManager.getInstance().setRealName(obj.getJSONObject("result").getString("realName"));
										UserManager.getInstance().updateAssistant(obj.getJSONObject("result").getString("assistant_account"), obj.getJSONObject("result").getString("assistant_name"));
										UserManager.getInstance().updateWeiboAssistant(GsonUtil.jsonToBean(obj.getJSONObject("result").getString("weibo"), WeiboAssistantDto.class));

										UserManager.getInstance().updateSyscontact(obj.getJSONObject("result").getString("enterprise_account"), obj.getJSONObject("result").getString("enterprise_name"));

										// Team members are both saved through MainApp and kept in
										// UserManager.
										TeamMembersDto teamMembersDto = GsonUtil.jsonToBean(obj.getJSONObject("result").getString("locationShare"), TeamMembersDto.class);

										MainApp.getInstance().saveTeamMembers(teamMembersDto);
										UserManager.getInstance().setTeamMembersDto(teamMembersDto);

										UserManager.getInstance().setSosPlatformOpened(obj.getJSONObject("result").getString("rescueStatus"));

										UserManager.getInstance().setSatelliteBindDto(obj.getJSONObject("result").getString("lsatphone"));

										// Set only after every field above parsed; an exception
										// earlier leaves it false so a later reconnect fetches
										// again.
										UserManager.getInstance().setIsGotLoginInfo(true);

										// Listeners are told last, after UserManager already holds
										// the new data.
										for (AgentListener listener : HailiaoHandler.agentListeners) {
											listener.onReceiveLoginreceipt(loginReceiptDto);
										}
									}else{
										loginReceiptDto.setSuccess(false);
										loginReceiptDto.setMessage(obj.getString("result_msg"));
										for (AgentListener listener : HailiaoHandler.agentListeners) {
											listener.onReceiveLoginreceipt(loginReceiptDto);
										}
									}
								} catch (Exception e) {
									LogUtils.e("ConnectionChangeReceiver", e.getMessage());
									CrashReport.postCatchedException(e);
								}
							}
						});
					}

					// Independent of the login fetch above, which is asynchronous, so both
					// requests can be in flight at once.
					if(UserManager.getInstance().isLogined()){
						new AsyncTask<Void, Void, String>() {
							
							@Override
							protected String doInBackground(Void... params) {
								// Runs off the main thread; a null result is treated as a network
								// error.
								return MainApp.getInstance().checkDeviceAndMsg(MainApp.getInstance().getUserPhone(),MainApp.getInstance().pushDeviceId());
							}
							
							@Override
							protected void onPostExecute(String result) {
								
								
								if (result == null) {
									// The toast appears only when getIsForeground returns 1.
									if(ToastUtil.getIsForeground() ==1){
										ToastUtil.show(context.getString(R.string.network_error));
									}
								} else {
									LogUtils.e("____S",result);
									JSONObject obj;
									try {
										obj = new JSONObject(result);
										// Here result_code "101" forces listeners offline with
										// "SYS_ERROR", whereas checkNetwork tests a "status" field
										// instead.
										if (obj.getString("result_code").equals("101")) {
											for (AgentListener listener : HailiaoHandler.agentListeners) {
												listener.onForceOfflineBrocastReceived("SYS_ERROR");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}.execute();
					}
						 
				}	
				
				// Recorded as soon as the work is queued, not when it finishes.
				oldNetState = r;
								
			} else {
				// Going offline only records 0, so the next online broadcast counts as a
				// transition.
				oldNetState = 0;
				LogUtils.e("无网络");
			}
		}

		// ACL events only log the device name.
		if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			LogUtils.d(TAG, device.getName() + " 蓝牙断开连接");
		} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			LogUtils.d(TAG, device.getName() + " 蓝牙已连接上");
		}
		
	}
	
	/**
	 * Does nothing unless HailiaoMethod.isOpenNetwork reports a network; then it runs the device
	 * check for a logged-in user and posts BroadcastEvent(0) whether or not the user is logged in.
	 */
	private void checkNetwork(final Context context){
		if(HailiaoMethod.isOpenNetwork(context)){

			if(UserManager.getInstance().isLogined()){
				new AsyncTask<Void, Void, String>() {
					
					@Override
					protected String doInBackground(Void... params) {
						return MainApp.getInstance().checkDeviceAndMsg(MainApp.getInstance().getUserPhone(),MainApp.getInstance().pushDeviceId());
					}
					
					@Override
					protected void onPostExecute(String result) {
						
						
						if (result == null) {
							if(ToastUtil.getIsForeground() ==1){
								ToastUtil.show(context.getString(R.string.network_error));
							}
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(result);
								// Only a status of "SYS_ERROR" forces listeners offline, and that
								// status is passed on.
								if(obj.getString("status").equals("SYS_ERROR")){
									for (AgentListener listener : HailiaoHandler.agentListeners) {
										listener.onForceOfflineBrocastReceived(obj.getString("status"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
			                
             // Posted right away, before the background check returns.
             EventBus.getDefault().post(new BroadcastEvent(0));  
			
		}
	}
}
