/*
 * Callback contract through which the device-reading code reports Bluetooth connection changes and
 * each decoded device reply. Replies arrive in several forms: raw strings, boolean
 * acknowledgements, positional numeric tuples, or parsed DTOs such as card locations, messages,
 * card info and satellite data. An implementer must provide every method, so any method added here
 * breaks each existing implementation until that implementation adds it too.
 */
package com.valledex.listener;

import com.valledex.bean.LoraMessage;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardGlzkDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;

public interface BDBLEListener {

	/**
	 * 连接蓝牙失败时回调
	 * 
	 */
	void onConnectBleError();

	/**
	 * 连接蓝牙成功时回调
	 * 
	 */
	void onConnectBleSuccess();

	void onDisConnectBleSuccess();

	/**
	 * 返回卡的蓝牙版本号
	 * 
	 */
	void onBeidouVersionReceived(String rev);

	void onBeidouCacheQuantityReceived(String rev);

	void onDeleteCacheMessageReceived(boolean rev);

	void onDeleteTrailReceived(boolean rev);

	void onAnjianModeReceived(String rev);

	/**
	 * The ten flags are positional with no names of their own, so the caller and every implementer
	 * must agree on which index means what; reordering them silently swaps their meanings.
	 */
	void onSoundSwitchReceived(boolean rev1, boolean rev2, boolean rev3,
			boolean rev4, boolean rev5, boolean rev6, boolean rev7,
			boolean rev8, boolean rev9, boolean rev10);

	void onSoundVolumeReceived(String rev);

	void onVibrationReceived(boolean rev);

	/**
	 * The YDIType tells which item the boolean result refers to, so one method covers all of them
	 * instead of one callback per type.
	 */
	void onYDIReceived(YDIType ydiType, boolean rev);

	void onH3LevelUpFeedBack(boolean rev);

	/**
	 * CardLocationDto is the type BdDevice21.parseHexToCardLocationDto2 returns; that parser
	 * returns null for frames with any other header, so a caller forwarding its result should
	 * check for null first.
	 */
	void onBeidouCardLocationReceived(CardLocationDto cardLocation);

	void onBeidouCardMessageReceived(CardMessageDto cardMessage);

	void onBeidouUserIdReceived(String rev);

	void onBeidouSjxxReceived(String rev);

	void onBeidouSetTrailParamsReceived(boolean rev);

	void onBeidouLocationReceived(TrailParamsDto trailParams);

	void onBeidouLocationReceived2(boolean rev);

	/**
	 * CardFkxxDto has the same type as the result of BdDevice21.parseHexToCardFkxxDto, which
	 * carries a FkxxType and a decoded description.
	 */
	void onBeidouFkxxReceived(CardFkxxDto fkxx);

	void onBeidouStartEmSosReceived(boolean rev);

	void onBeidouStopEmSosReceived(boolean rev);

	void onBeidouSetModuleReceived(boolean rev);

	void onBeidouCloseReceived(boolean rev);

	void onBeidouCheckModuleReceived(int rev1, int rev2, int rev3);

	void onBeidouUserIdReceived2(boolean rev);

	void onBeidouLzReceived(String rev);

	void onH3UseridAndServerNumberReceived(String userID,String serverNumber);
	
	void onBeidouStartUpLoadLocationReceived(boolean rev);

	void onBeidouStopUpLoadLocationReceived(boolean rev);

	void onBeidouCwxxReceived(String rev);

	void onBeidouOpenSosReceived(boolean rev);

	void onBeidouTrailQuantityReceived(TrailCacheDto TrailCache);

	void onBeidouSOSReceived(String rev, String rev1);

	void onBeidouSOSReceived2(boolean rev);

	void onBeidouCatalogReceived(TrailCatalogDto catalog);

	void onBeidouCardZdxxReceived(CardZdxxDto cardZdxx);

	/**
	 * CardInfoDto matches the output of both BdDevice21.parseHexToCardInfo variants; only the
	 * first of them converts the card number through the numeric conversion.
	 */
	void onBeidouCardInfoReceived(CardInfoDto cardInfo);

	/**
	 * Of the two BdDevice21 parsers yielding CardGlzkDto, only parseHexToCardGlzkDto2 fills the
	 * respond and jetlag values and bs7 to bs10.
	 */
	void onBeidouCardGlzkReceived(CardGlzkDto cardGlzk);

	void onBeidouErrorReceived(String rev, String rev1);

	void onBeidouParams1Received(String rev);

	void onBeidouBleSetResultReceived(boolean rev);

	void onLorastateReceived(int rev, int rev1, String rev2,int rev3);

	void onLoraconfigReceived(int mfrequenc, int mSF, int mBandwidth,
			int mCoding_rate, int mEn_crc, int mImplicit_hander,
			int mTXpower_dBm);

	void onLoraMessageReceived(int mFrequenc, int rssi, int snr, String content);

	void onTemperateAndPressureReceived(String rev);

	/**
	 * 收到盘点的卡数据
	 * 
	 */
	void getBeidouCardData(CardMessageDto cardMessage, boolean isMulit);

	void onTrailReceived(CardLocationDto cardLocation);

	void onAllGPSGSVrecive(String rev);

	void onGpsSVandGpsMCreceive(String rev);

	void onGprsCheckSignal(int currentSignal, int csq);

	void onGprsCheckCardNum(String rev);

	void onSnrNumReceive(String rev);

	void onLoraYDIReceived(String rev);

	void onBleTestReceived(String rev);

	/**
	 * The satellite count comes first, followed by eighteen positional strings; callers must pass
	 * all of them, even when fewer satellites are reported.
	 */
	void onGPGSVreceive(String satellitesNumber, String rev, String rev2,
			String rev3, String rev4, String rev5, String rev6, String rev7,
			String rev8, String rev9, String rev10, String rev11,
			String rev12, String rev13, String rev14, String rev15,
			String rev16, String rev17, String rev18);

	/**
	 * 收到gps卫星信息
	 */
	void onGpsSatelliteInfoReceived(GpsSatelliteDto sat);

	void onGprsMessagereceive(String sendCardId, String receiveCardId,
			int freq, String content);

	void onRadarReceviced(LoraMessage loraMessage);

}
