/*
 * Declares a Beidou callback set with the same methods and signatures as BeidouListner. It adds
 * further callbacks for card messages, SOS switches, module checks, errors, version, and trail or
 * cache deletion. It does not extend BeidouListner, so the two are separate types. A class
 * implementing both satisfies each shared method with a single body, and an object of one type
 * cannot be passed where the other is expected.
 */
package com.ixnorex.hailiao;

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

public interface BeidouListner2 {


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

    void onReceiveBeidouZdxx(CardZdxxDto zdxx);

    void onReceiveBeidouFkxx(CardFkxxDto fkxx);

    void onReceiveBeidouSjxx(String sjxx);

    void onTemperateAndPressureReceived(String args);

    void onBeidouStartEmSosReceived(boolean success);

    void onBeidouStopEmSosReceived(boolean success);

    //点位回调
    void onBeidouCardLocationReceived(CardLocationDto location);

    //轨迹回调
    void onTrailReceived(CardLocationDto locations);

    //轨迹目录回调
    void onBeidouCatalogReceived(TrailCatalogDto catalogDto);


    //开始上传北斗轨迹
    void onBeidouStartUpLoadLocationResult(boolean success);

    //停止上传北斗轨迹
    void onBeidouStopUpLoadLocationResult(boolean success);

    void onBeidouSetTrailParamsReceived(boolean success);
    void onBeidouLocationReceived2(boolean success);

    void onBeidouLocationUpLoadParamsReceived(TrailParamsDto dto);

    void onH3UseridAndServerNumberReceived(String userId,String serverNumber);
    void onH3LevelUpFeedBack(boolean success);

    //收到点位消息
    void onBeidouCardMessageReceived(CardMessageDto cardMessageDto);

    //收到北斗三代开始SOS的开关消息
    void onBeidouOpenSosReceived(boolean success);

    //收到北斗三代设置北斗3号的开关
    void onBeidouSetModuleReceived(boolean success);
    /**
     * Carries the sender and the message as strings, while onBeidouSOSReceived2 below reports only
     * a success flag.
     */
    void onBeidouSOSReceived(String from,String msg);

    void onBeidouSOSReceived2(boolean success);

    void onBeidouCloseReceived(boolean isArm2);
    void onBeidouBleSetResultReceived(boolean success);

    /**
     * Both the failing function and its code arrive as strings, left for the implementer to
     * interpret.
     */
    void onBeidouErrorReceived(String func, String code);
    void onBeidouVersionReceived(String version);

    /**
     * Cwxx and Lz arrive as raw strings, unlike the Glzk data below, which arrives as a
     * CardGlzkDto.
     */
    void onBeidouCwxxReceived(String cwxx);

    void onBeidouLzReceived(String lz);

    /**
     * Receives three ints, one per system named in its parameters, passed positionally.
     */
    void onBeidouCheckModuleReceived(int gps, int bd2, int bd3);

    void onBeidouCardGlzkReceived(CardGlzkDto glzkDto);

    void onBeidouParams1Received(String msg);

    /**
     * Trail deletion and cache deletion are reported through separate callbacks, and each carries
     * only a success flag.
     */
    void onDeleteTrailReceived(boolean isSuccess);

    void onBleTestReceived(String type);

    //删除点位信息
    void onDeleteCacheMessageReceived(boolean isSuccess);
}
