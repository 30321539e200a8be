/*
 * Handles messages and notifications delivered by the push SDK. onMessage parses the JSON content
 * and branches on its type: logout forces listeners offline, vip stores the new membership and
 * shows a confirmation dialog, and shareLoaction or any other type becomes an incoming mail
 * UserMessage. Such a message is saved, added to recent chats and handed to every listener only
 * when the payload's username equals the current user's phone. onNotification updates the app icon
 * badge while the app is in background, or runs a device and message check in the foreground.
 */
package com.ixnorex.hailiao;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.valledex.util.CommonMethod;
import com.google.gson.Gson;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.ShareLocationDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.util.Calendar;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HailiaoMessageReceiver extends MessageReceiver {
	
	@Override
	public void onMessage(Context context, CPushMessage message) {
		LogUtils.e("___onMessage", "onMessage" + message.getTitle());
		// The base class handles the message first, then this class parses the content.
		super.onMessage(context, message);
		
		String title = message.getTitle();
		String content = message.getContent();
		
		try {
			// Content must be a JSON object with message, type and username; a missing key throws
			// and the catch at the end drops the push.
			JSONObject obj = new JSONObject(content);
			String infoObject = obj.getString("message");
			String type = obj.getString("type");
			LogUtils.e("___onMessage_type", type);
			
			String receiverPhone = obj.getString("username");
			//系统通知
			if ("logout".equals(type)) {
				// A logout aimed at another phone number is ignored.
				if(receiverPhone.equals(MainApp.getInstance().getUserPhone())){
					LogUtils.e("___onMessage_onForceOffline",type);
					//收到登出信息后，通知所有监听者
					for (AgentListener listener : HailiaoHandler.agentListeners) {
						listener.onForceOfflineBrocastReceived(type);
					}
				}
			}else if("vip".equals(type)){
				// Unlike the other branches, the membership update does not compare username with
				// the current user.
				String vipString = obj.getString("object");
				Gson gson = new Gson();
				Vip vip = gson.fromJson(vipString, Vip.class);
				UserManager.getInstance().setVip(vip);
				// The dialog has only a cancel button, which closes it.
				AlertInsureDialog dialog = new AlertInsureDialog(context, AlertInsureDialog.WARNING_TYPE);
				dialog = dialog
						.setTitleText("成功购买会员")
						.showContentText(false)
						.setCancelText("确定")
						.showCustomImage(false)
						.setDialogCancelable(true)
						.setDialogCanceledOnTouchOutside(true)
						.setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
							@Override
							public void onClick(AlertInsureDialog sDialog) {
								sDialog.cancel();
							}
						});
				dialog.show();
			}else if("shareLoaction".equals(type)){
				JSONObject object = obj.getJSONObject("object");
				// The nested object is turned back into text and mapped onto ShareLocationDto.
				ShareLocationDto shareLocationDto = GsonUtil.jsonToBean(object.toString(), ShareLocationDto.class);

				UserMessage userMessage = new UserMessage();
				userMessage.setAdmin(MainApp.getInstance().getUserPhone());
				// The record gets msgId 0 and the local arrival time as its created time; the
				// sender's time goes into sendTime.
				userMessage.setMsgId(0);
				userMessage.setCreatedTime(CommonMethod.CalendarToString(Calendar.getInstance(), null));
				userMessage.setIoType(IOType.IN);
				userMessage.setAdmin(MainApp.getInstance().getUserPhone()); //所有者手机号
				userMessage.setMsgType(MsgType.MSG_MAIL);
				userMessage.setShowTime(true);
				userMessage.setDataStatusType(DataStatusType.SUCCESS);
				userMessage.setChatTo(shareLocationDto.getFromMob());
				userMessage.setChatToName(shareLocationDto.getFromName());
				userMessage.setAvatar(shareLocationDto.getAvatar());
				userMessage.setContent(shareLocationDto.getContent());
				userMessage.setSendTime(shareLocationDto.getTime());
				// Shared locations always carry the location flag.
				userMessage.setSendLocation("true");

				// A non-numeric or missing latitude or longitude throws, and the catch below drops
				// the push.
				userMessage.setLatitude(Double.parseDouble(shareLocationDto.getLatitude()));
				userMessage.setLongitude(Double.parseDouble(shareLocationDto.getLongitude()));
				// Altitude, speed and direction are not read from this payload and are set to 0.
				userMessage.setAltitude(0);
				userMessage.setSpeed(0);
				userMessage.setDirection(0);

				// The message is fully built before this check, so a payload for another user
				// still has to parse but is then discarded.
				if(receiverPhone.equals(MainApp.getInstance().getUserPhone())){
					UserMessageDao.getInstance().saveUserMessage(userMessage);
					MainApp.getInstance().updateMailRecentChatTable(userMessage);

					for (AgentListener l : HailiaoHandler.agentListeners) {
						l.onReceiveUserMessage(userMessage);
					}
				}
			}
			//云邮消息通知
			else{
				// Every type not matched above lands here, unknown ones included.
				UserMessage userMessage = new UserMessage();
				userMessage.setAdmin(MainApp.getInstance().getUserPhone());
				userMessage.setMsgId(0);
				userMessage.setCreatedTime(CommonMethod.CalendarToString(Calendar.getInstance(), null));
				userMessage.setIoType(IOType.IN);
				userMessage.setAdmin(MainApp.getInstance().getUserPhone()); //所有者手机号
				userMessage.setMsgType(MsgType.MSG_MAIL);
				userMessage.setDataStatusType(DataStatusType.SUCCESS);
				
				JSONObject infoObj = obj.getJSONObject("object");
				
				// Each getString requires its key; one missing key throws and the whole push is
				// dropped.
				String idString = infoObj.getString("id");
				
				String msgIdString = infoObj.getString("msgId");
				
				String messageFromMob = infoObj.getString("fromMob");
				userMessage.setChatTo(messageFromMob);
				
				String messageFromName = infoObj.getString("fromName");
				userMessage.setChatToName(messageFromName);
				
				String messageToMob = infoObj.getString("toMob");
				
				String avartar = infoObj.getString("avatar");
				userMessage.setAvatar(avartar);
				
				String messageToName = infoObj.getString("toName");
				
				String msgType = infoObj.getString("msgType");
				
				String msgTypeDescription = infoObj.getString("msgTypeDescription");
				
								
				String messageContent = infoObj.getString("content");
				userMessage.setContent(messageContent);
				
				String sendTime = infoObj.getString("sendTime");
				userMessage.setSendTime(sendTime);
				
				String hasLocation = infoObj.getString("hasLocation");
				// Stored as text; only the exact string "true" adds coordinates, so "True" or "1"
				// leaves them unset.
				userMessage.setSendLocation(hasLocation);
				
				if("true".equals(hasLocation)){
					String lat = infoObj.getString("latitude");
					String lon = infoObj.getString("longitude");
					String alt = infoObj.getString("altitude");
					String speed = infoObj.getString("speed");
					String direction = infoObj.getString("direction");

					userMessage.setLatitude(Double.parseDouble(lat));
					userMessage.setLongitude(Double.parseDouble(lon));
					userMessage.setAltitude(Double.parseDouble(alt));
					// Speed and direction are parsed as float, position and altitude as double.
					userMessage.setSpeed(Float.parseFloat(speed));
					userMessage.setDirection(Float.parseFloat(direction));
				}
				
				
				String msgIdFromGateCard = infoObj.getString("associateCard");
				
				if(receiverPhone.equals(MainApp.getInstance().getUserPhone())){
					UserMessageDao.getInstance().saveUserMessage(userMessage);
					MainApp.getInstance().updateMailRecentChatTable(userMessage);
					
					for (AgentListener l : HailiaoHandler.agentListeners) {
						l.onReceiveUserMessage(userMessage);
					}
				}
			}
			
						
		} catch (JSONException | NumberFormatException | NullPointerException e) {
			// A malformed push is only logged; nothing is saved and no listener is told.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
		LogUtils.e("onNotification" + title + summary);
		super.onNotification(context, title, summary, extraMap);

		// "number" is the unread count. Without a numeric one the badge keeps its count.
		String unreadCount = extraMap.get("number");

		// Stays -1 when parsing fails; a missing key yields null, which Integer.valueOf also
		// rejects with NumberFormatException.
		int unreadCountInt = -1;
		try {
			unreadCountInt = Integer.valueOf(unreadCount).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// In background only the badge changes, so "3" sets it to 3 and "0" to 0; in foreground
		// the count is ignored and the device check runs.
		if (MainApp.getInstance().isBackground()) {
			if (unreadCountInt >= 0) {
				MainApp.getInstance().refreshAppIconUnreadCount(unreadCountInt);
			}
		}else{
			checkDeviceAndMsg();
		}
	}

	@Override
	public void onNotificationRemoved(Context context, String messageId) {
		// Only logs and defers to the base class.
		LogUtils.e("onNotificationRemoved" + messageId);
		super.onNotificationRemoved(context, messageId);
	}

	@Override
	public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		LogUtils.e("onNotificationOpened" + title + summary + extraMap);
		super.onNotificationOpened(context, title, summary, extraMap);
	}

	@Override
	public void onHandleCall(Context context, Intent intent) {
		LogUtils.e("onHandleCall" + intent.getAction());
		super.onHandleCall(context, intent);
	}
	
	/**
	 * Same check as ConnectionChangeReceiver.checkNetwork, but a null result is shown through
	 * MainApp.showMsg without any foreground test.
	 */
	private void checkDeviceAndMsg(){
		if(UserManager.getInstance().isLogined()){
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					return MainApp.getInstance().checkDeviceAndMsg(MainApp.getInstance().getUserPhone(),MainApp.getInstance().pushDeviceId());
				}

				@Override
				protected void onPostExecute(String result) {
					LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
					if (result == null) {
						MainApp.getInstance().showMsg(MainApp.getInstance().getString(R.string.network_error));
					} else {
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							// Only a status of "SYS_ERROR" forces listeners offline; other
							// statuses are ignored.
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
	}

}
