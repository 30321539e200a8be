/*
 * Declares the Beidou device callbacks: connection state, sound, vibration and mode settings, user
 * id and card details, location points and trails, and track upload and SOS results. AgentListener
 * extends it, so its implementers receive these callbacks alongside the messaging ones.
 */
package com.ixnorex.hailiao;

import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;

/**
 * Has no default methods, so every callback needs a body in each implementing class.
 */
public interface BeidouListner {


    /**
     * Neither connection callback carries an argument, so no reason or device detail reaches the
     * implementer.
     */
    void onBeidouConnectSuccess();
    void onBeidouDisconnectSuccess();


    //设置音量回调
    void onSoundVolumeReceived(String type);
    //设置音项开关回调
    void onSoundSwitchReceived(boolean constantOK, boolean longRangeOK,
                               boolean SmsOK, boolean ZdyOK, boolean LocatingOK,
                               boolean UserOkOK, boolean TimeOK, boolean PeriodicOK,
                               boolean PlaceOK, boolean BmpOK);

    //震动开关
    void onVibrationReceived(boolean type);

    //安检模式
    void onAnjianModeReceived(String type);

    //YDI
    void onYDIReceived(YDIType ydiType, boolean isTurn);

    //点位缓存数量
    void onBeidouCacheQuantityReceived(String quantity);

    void onGpsSatelliteInfoReceived(GpsSatelliteDto info);

    //北斗轨迹缓存的数量
    void onBeidouTrailQuantityReceived(TrailCacheDto cacheDto);

    //首次获取到用户的UserId
    void onReceiveBeidouUserId(String UserId);

    //获取到用户的ID对应，用户信息
    void onReceiveBeidouCardInfo(CardInfoDto info);

    /**
     * Zdxx and Fkxx arrive as DTOs, while the Sjxx callback below passes its data as a plain
     * string.
     */
    void onReceiveBeidouZdxx(CardZdxxDto zdxx);

    void onReceiveBeidouFkxx(CardFkxxDto fkxx);

    void onReceiveBeidouSjxx(String sjxx);

    void onTemperateAndPressureReceived(String args);

    void onBeidouStartEmSosReceived(boolean success);

    void onBeidouStopEmSosReceived(boolean success);

    /**
     * 点位回调
     * @param location
     */
    void onBeidouCardLocationReceived(CardLocationDto location);

    /**
     * 轨迹回调
     * @param locations
     */
    void onTrailReceived(CardLocationDto locations);

    /**
     * 轨迹目录回调
     */
    void onBeidouCatalogReceived(TrailCatalogDto catalogDto);


    /**
     * 开始上传北斗轨迹
     * @param success
     */
    void onBeidouStartUpLoadLocationResult(boolean success);

    /**
     * 停止上传北斗轨迹
     * @param success
     */
    void onBeidouStopUpLoadLocationResult(boolean success);

    void onBeidouSetTrailParamsReceived(boolean success);

    /**
     * Unlike onBeidouCardLocationReceived, which carries a CardLocationDto, this callback passes
     * only a success flag.
     */
    void onBeidouLocationReceived2(boolean success);

    void onBeidouLocationUpLoadParamsReceived(TrailParamsDto dto);

    /**
     * Both values arrive as strings, the same pair of types that
     * H3Encrypt.encUserIdAndServerNumber takes.
     */
    void onH3UseridAndServerNumberReceived(String userId,String serverNumber);

    void onH3LevelUpFeedBack(boolean success);

}
