/*
 * Declares the callbacks through which incoming data and command results reach an implementer:
 * user messages and their receipts, login and registration outcomes, device contact and SOS/OK
 * setting changes, LoRa and GPRS traffic, and GPS satellite reports. It extends BeidouListner, so
 * any object that implements it also receives every Beidou callback. Results arrive as a success
 * flag, a DTO, or raw strings and ints that the implementer has to interpret.
 */
package com.ixnorex.hailiao;

import com.valledex.bean.LoraMessage;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.entity.UserMessage;

import java.util.List;

/**
 * Neither this interface nor BeidouListner has default methods, so an implementing class has to
 * supply a body for every callback of both, even for the ones it ignores.
 */
public interface AgentListener extends BeidouListner {

	void onReceiveUserMessage(UserMessage userMessage);

	void onReceiveMassReceipt(MassReceiptDto massReceiptDto);

	/**
	 * Takes the same UserMessage type as the incoming and unread callbacks, so the implementer
	 * tells these cases apart by which method is called, not by the argument.
	 */
	void onReceiveUserMessageReceipt(UserMessage userMessage);

	void onReceiveRegisterResult(boolean success);

	void onReceiveUnreadUserMessage(UserMessage userMessage);

	void onReceiveSendSafeResult(SendSafeType sendSafeType);

	void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto);

	void onReceiveGetUnReadMessageResult(List<String> messages);

	void onReceiveReadOkResult(List<DeviceContact> okList);

	void onReceiveReadSOS42Result(List<DeviceContact> okList);

	void onReceiveChangeOkResult(boolean success);

	void onReceiveChangeSOSResult(boolean success);

	void onReceiveChangeSOS42Result(boolean success);

	void onReceiveChangeSOSAndOK55Result(boolean success);

	void onReceiveChangeSOS55Result(boolean success);

	void onReceiveChangeOK55Result(boolean success);

	void onReceiveChangeNameResult(String newName);

	void onReceiveChangeLocationFreqResult(int newFreq);

	void onRadarReceviced(LoraMessage loraMessage);

	void onBeidouLoginInfoReceived(LoginInfoDto loginInfoDto);

	void onCardBindReceived(CardBindResult cardBindResult);

	void onReceivePostSuggestionResutl(boolean success, String msg);

	//是否设置邮箱成功
	void onReceiveSetEmailResutl(boolean success);

	void onForceOfflineBrocastReceived(String jsonStr);

	void onLogoutReceived(String uid);
	void onAppUpdate();

	//统计到的gps经纬度
	void onGpsSVandGpsMCreceive(String msg);
	void onAllGPSGSVrecive(String temp);
	/**
	 * Receives nineteen strings: a total count, a number, and seventeen satellite ids numbered 0
	 * to 16, all as strings, so any numeric conversion is left to the implementer.
	 */
	void onGPGSVreceive(String totalSatelliteCount, String satelliteNo, String satellite_id_0, String satellite_id_1, String satellite_id_2, String satellite_id_3,
	                              String satellite_id_4, String satellite_id_5, String satellite_id_6, String satellite_id_7, String satellite_id_8, String satellite_id_9,
	                              String satellite_id_10, String satellite_id_11, String satellite_id_12, String satellite_id_13, String satellite_id_14, String satellite_id_15,
	                              String satellite_id_16);

	void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto);

	void onLoraMessageReceived(int fromId, int fromAddress, int toAddress, String text);

	/**
	 * Seven int settings arrive as separate positional arguments, so a caller that swaps two of
	 * them still compiles.
	 */
	void onLoraconfigReceived(int addressHigh, int baudrate, int channel, int power, int power_level, int parity, int hotfix);

	void onLorastateReceived(int address_id, int channel, String ydi, int level_power);

	void onLoraYDIReceived(String ydi);

	void onGprsCheckSignal(int signal, int ber);
	void onGprsCheckCardNum(String cardNum);

	void onGprsMessagereceive(String to, String from, int tab, String body);

	void onConnectBleError();
}
