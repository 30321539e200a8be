package com.ixnorex.hailiao.netapi;

import com.ixnorex.hailiao.bean.GoogleAddressModel;
import com.ixnorex.hailiao.bean.QueryUserInfoModel;
import com.ixnorex.hailiao.dto.LocationBroadcastDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.message.FirstOfflineMsgDto;
import com.ixnorex.hailiao.dto.message.OfflineMsgDto;
import com.ixnorex.hailiao.dto.message.SecondOfflineMsgDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.dto.weixin.WeixinDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Description: 定义retrofit使用的网络请求方法
 */
public interface ApiService {

    // 卡激活
    @POST("card/activate")
    Observable<MallResult<String>> activate(@Query("username") String username,
                                            @Query("cardNumber") String cardNumber,
                                            @Query("code") String code);

    // 绑定卡号
    @POST("cardBinding")
    Observable<MallResult<String>> cardBinding(@Query("token") String token,
                                               @Query("cardNumber") String cardNumber);

    // 绑定卡号，同时上传设备和手机信息
    @POST("cardBinding")
    Observable<MallResult<String>> cardBind(@Query("cardNumber") String cardNumber,
                                            @Query("token") String token,
                                            @Query("device_type") String device_type,
                                            @Query("phone_model") String phone_model,
                                            @Query("phone_system") String phone_system,
                                            @Query("device_version") String device_version,
                                            @Query("app_version ") String app_version);

    /**
     * 【注册】获取短信登录验证码
     */
    @GET("code/achieve")
    Observable<MallResult<String>> getLoginCode(@Query("phone") String phone);

    /**
     * 获取登录状态消息
     */
    @FormUrlEncoded
    @POST("loginStatusMsg")
    Call<ResponseBody> getLoginMsg(@Field("token") String token,
                                   @Field("version") String version);

    /**
     * 【群组】创建群组
     */
    @POST("team/create")
    Observable<MallResult<TeamMembersDto>> createTeam(@Query("token") String token,
                                               @Query("teamName") String teamName);

    /**
     * 【群组】加入群组
     */
    @POST("team/join")
    Observable<MallResult<TeamMembersDto>> joinTeam(@Query("token") String token,
                                              @Query("teamId") String teamId);

    /**
     * 【群组】退出群组
     */
    @POST("team/out")
    Observable<MallResult<String>> quitTeam(@Query("token") String token,
                                            @Query("teamId") String teamId);

    /**
     * 【个人中心】修改轨迹是否公开数据上传
     */
    @POST("trace/modify")
    Observable<MallResult<String>> modifyTrace(@Query("token") String token,
                                            @Query("trace") String shareState);

    /**
     * 【个人中心】修改SOS是否公开数据上传
     */
    @POST("sos/modify")
    Observable<MallResult<String>> modifySOS(@Query("token") String token,
                                             @Query("sos") String shareState);

    /**
     * 【个人中心】修改OK是否公开亲友可见数据上传
     */
    @POST("okmsg/modify")
    Observable<MallResult<String>> modifyOkMsg(@Query("token") String token,
                                             @Query("okmsg") String shareState);

    /**
     * 【个人中心】查询SOS数据
     */
    @GET("sos/load")
    Observable<MallResult<List<DeviceContact>>> loadSOS(@Query("token") String token);

    /**
     * 【个人中心】查询ok是否公开
     */
    @GET("okmsg/load")
    Observable<MallResult<List<DeviceContact>>> loadOkMsg(@Query("token") String token);


    /**
     * 【个人中心】查询VIP信息
     */
    @GET("vip/query")
    Observable<MallResult<Vip>> getVip(@Query("token") String token);

    /**
     * 【个人中心】查询位置直播标题
     */
    @GET("uconfig/query")
    Observable<MallResult<LocationBroadcastDto>> getLocationLiveTitle(@Query("token") String token);

    /**
     * 【个人中心】修改位置直播标题
     */
    @POST("uconfig/update")
    Observable<MallResult<LocationBroadcastDto>> setLocationLiveTitle(@Query("token") String token,
                                                                @Query("liveLocationTitle") String liveLocationTitle,
                                                                @Query("liveLocationDesc") String liveLocationDesc);

    /**
     * 【个人中心】微信推送服务配置信息
     */
    @GET("wechat")
    Observable<MallResult<WeixinDto>> setWeixinPush(@Query("token") String token,
                                              @Query("type") String type);

    /**
     * 【设备】查询用户信息
     */
    @POST("user-service/queryUserInfoList")
    Call<QueryUserInfoModel> queryUserInfo(@Query("token") String token,
                                          @Query("accounts") String accounts);
    /**
     * 【设备联网】绑定lsatphone
     */
    @POST("user-service/lsatphoneBinding")
    Observable<MallResult<String>> lsatphoneBinding(@Query("token") String token,
                                             @Query("lsatphone") String lsatphone,
                                             @Query("pin") String pin);

    /**
     * 【设备联网】解除绑定lsatphone
     */
    @POST("user-service/unbindlsatphone")
    Observable<MallResult<String>> unbindLsatphone(@Query("token") String token);

    /**
     * 【设备联网】根据经纬度查询地理地址
     */
    @GET("json")
    Call<GoogleAddressModel> getAddressByLatlong(@Query("latlng") String latlng,
                                                 @Query("lsatphone") String lsatphone,
                                                 @Query("lsatphone") boolean lsatphoneFlag);
    /**
     * 通过消息ID在线批量下载信息
     */
    @GET("offLineMsg")
    Observable<MallResult<List<FirstOfflineMsgDto>>> getOfflineMsg1(@Query("token") String token,
                                                                 @Query("ids") String ids,
                                                                 @Query("time") String time);
    /**
     * 通过消息ID在线批量下载信息
     */
    @GET("offLineMsg")
    Observable<MallResult<SecondOfflineMsgDto>> getOfflineMsg2(@Query("token") String token,
                                                             @Query("ids") String ids,
                                                             @Query("time") String time);
    /**
     * 通过消息ID在线批量下载信息
     */
    @GET("offLineMsg")
    Observable<MallResult<List<OfflineMsgDto>>> getOfflineMsg3(@Query("token") String token,
                                                             @Query("ids") String ids,
                                                             @Query("time") String time);

    /**
     * 【个人中心】安全上报
     */
    @POST("msg-service/web/safe")
    Observable<MallResult<String>> safetyPublic(@Query("token") String token,
                                                @Query("longitude") String longitude,
                                                @Query("latitude") String latitude,
                                                @Query("altitude") String altitude,
                                                @Query("speed") String speed,
                                                @Query("direct") String direct);

    /**
     * 【个人中心】网络位置上报
     */
    @POST("msg-service/web/location")
    Observable<MallResult<String>> uploadLocation(@Query("token") String token,
                                                  @Query("longitude") String longitude,
                                                  @Query("latitude") String latitude,
                                                  @Query("altitude") String altitude,
                                                  @Query("speed") String speed,
                                                  @Query("direct") String direct);

    /**
     * 【个人中心】SOS上报
     */
    @POST("msg-service/web/sos")
    Observable<MallResult<String>> sosPublic(@Query("token") String token,
                                             @Query("longitude") String longitude,
                                             @Query("latitude") String latitude,
                                             @Query("altitude") String altitude,
                                             @Query("speed") String speed,
                                             @Query("direct") String direct,
                                             @Query("ac_desc") String ac_desc,
                                             @Query("ac_level") String ac_level,
                                             @Query("ac_number") String ac_number);

    /**
     * 【个人中心】设置求救服务状态
     */
    @POST("user-service/activateRescue")
    Observable<MallResult<String>> sosPlatformSvervice(@Query("token") String token,
                                                       @Query("status") String status);

    /**
     * 【个人中心】上传运动轨迹到服务器
     */
    @Multipart
    @POST("trace/create")
    Observable<MallResult<TrailMap>> uploadTrailFile(@Part MultipartBody.Part map,
                                                     @Part MultipartBody.Part distances,
                                                     @Part MultipartBody.Part durations,
                                                     @Part MultipartBody.Part end,
                                                     @Part MultipartBody.Part start,
                                                     @Part MultipartBody.Part endName,
                                                     @Part MultipartBody.Part startName,
                                                     @Part MultipartBody.Part mCaloriesOfAll,
                                                     @Part MultipartBody.Part mEndTime,
                                                     @Part MultipartBody.Part mTotalTracePointCount,
                                                     @Part MultipartBody.Part mTotalUp,
                                                     @Part MultipartBody.Part traceId,
                                                     @Part MultipartBody.Part traceList,
                                                     @Part MultipartBody.Part traceName,
                                                     @Part MultipartBody.Part traceRemark,
                                                     @Part MultipartBody.Part startTime,
                                                     @Part MultipartBody.Part token);

    /**
     * 上传日志文件和建议
     */
    @Multipart
    @POST("uploadLogFileAndSuggestion")
    Observable<MallResult<String>> uploadSuggestion(@Part MultipartBody.Part userId,
                                                    @Part MultipartBody.Part type,
                                                    @Part MultipartBody.Part content,
                                                    @Part MultipartBody.Part phone,
                                                    @Part MultipartBody.Part logRecordFile);

    /**
     * 下载文件
     */
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    //====================================== 轨迹地图后台功能 ======================================
    /**
     * 【个人中心】新建单个轨迹
     */
    @FormUrlEncoded
    @POST("userLocus/add")
    Observable<MallResult<String>> uploadOneTrail(@Field("token") String token,
                                                  @Field("data") String data,
                                                  @Field("start") String start,
                                                  @Field("end") String end,
                                                  @Field("title") String title,
                                                  @Field("length") String length,
                                                  @Field("time") String time,
                                                  @Field("locationId") String locationId);

    /**
     * 【个人中心】编辑单个轨迹
     */
    @FormUrlEncoded
    @POST("trace/edit")
    Observable<MallResult<Object>> editOneTrail(@Field("token") String token,
                                                @Field("traceId") String traceId,
                                                @Field("traceName") String traceName,
                                                @Field("startName") String startName,
                                                @Field("endName") String endName,
                                                @Field("startTime") String startTime,
                                                @Field("endTime") String endTime,
                                                @Field("averageSpeed") String averageSpeed,
                                                @Field("fastSpeed") String fastSpeed,
                                                @Field("highestAltitude") String highestAltitude,
                                                @Field("lowestAltitude") String lowestAltitude,
                                                @Field("totalUp") String totalUp,
                                                @Field("totalDown") String totalDown,
                                                @Field("totalMetres") String totalMetres,
                                                @Field("totalTime") String totalTime,
                                                @Field("totalTracePointCount") String totalTracePointCount,
                                                @Field("traceList") String traceList);

    /**
     * 查询用户余额
     */
    @GET("userBalance")
    Observable<MallResult<Float>> userBalance(@Query("token") String token);

    /**
     * 【个人中心】创建分享链接
     */
    @POST("msg-service/web/createShareLink")
    Observable<MallResult<String>> createShareLink(@Query("token") String token,
                                                @Query("startTime") String startTime,
                                                @Query("endTime") String endTime,
                                                @Query("tag") String tag);

    /**
     * 设置联系人邮箱
     */
    @POST("contact/setEmail")
    Observable<MallResult<String>> setEmailAddress(@Query("token") String token,
                                                   @Query("contactPhone") String contactPhone,
                                                   @Query("contactEmail") String contactEmail);
}
