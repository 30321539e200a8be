/*
 * Feeds Beidou card location fixes into Android's GPS provider through a test (mock) provider, so
 * location consumers on the phone receive the device's positions. onCreate registers the service
 * as an AgentListener with HailiaoHandler and then sets up the test provider. Of the listener
 * callbacks, only onBeidouCardLocationReceived acts: it copies each fix into a reused Location and
 * publishes it, and only when both mockOn is 1 and mocPermission is true. onDestroy unregisters
 * the listener and removes the test provider under that same condition.
 */
package com.ixnorex.hailiao.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;

import com.valledex.bean.LoraMessage;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.entity.UserMessage;

import java.util.List;

public class SimulationLocationService extends Service implements AgentListener {
    private static final int ONE_MINUTE = 1000 * 60;
    private double latitude = 31.98317;    //默认纬度 只是初始化用 没实际用
    private double longitude = 118.72837; //默认经度 同上
    private Boolean RUN = true;

    /**
     * Together with mockOn, this gates both publishing fixes and removing the provider; the catch
     * in initLocation clears both when the provider cannot be added.
     */
    private boolean mocPermission = false;
    /**
     * 1 when mocking is active, read from the system setting on older releases and assumed on
     * newer ones.
     */
    private int mockOn = 0;
    private Thread thread;
    private Location lastestLocation = null;
    /**
     * The test provider takes the real GPS provider's name, so anything asking for GPS locations
     * gets the fixes pushed here.
     */
    private String mMockProviderName = LocationManager.GPS_PROVIDER;
    private LocationManager locationManager;
    Location mLocation;

    public SimulationLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Added to HailiaoHandler's static listener list so that card location callbacks reach
        // this service; it is removed again in onDestroy.
        HailiaoHandler.agentListeners.add(this);
        initLocation();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HailiaoHandler.agentListeners.remove(this);
        RUN = false;
        // The test provider is removed under the same condition that allowed it to be added and
        // used, so it is not removed after a failed setup.
        if (mockOn == 1 && mocPermission) {
            locationManager.removeTestProvider(mMockProviderName);
        }
    }

    /**
     * Connection, message, configuration and radio callbacks below are received but ignored;
     * mocking keeps the state initLocation set up.
     */
    @Override
    public void onBeidouConnectSuccess() {

    }

    @Override
    public void onBeidouDisconnectSuccess() {

    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {

    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {

    }

    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto cardInfoDto) {

    }

    @Override
    public void onReceiveBeidouSjxx(String sjxx) {

    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        // Fixes arriving while mocking is off are dropped, not buffered.
        if (mockOn == 1 && mocPermission) {
            setLocation(cardLocationDto);
        }
    }

    @Override
    public void onReceiveBeidouUserId(String userId) {

    }

    @Override
    public void onBeidouStartUpLoadLocationResult(boolean ifSuccess) {

    }

    @Override
    public void onBeidouStopUpLoadLocationResult(boolean ifSuccess) {

    }

    @Override
    public void onBeidouLocationReceived2(boolean success) {

    }

    @Override
    public void onTrailReceived(CardLocationDto cardLocationDto) {

    }

    @Override
    public void onBeidouStartEmSosReceived(boolean ifSuccess) {

    }

    @Override
    public void onBeidouStopEmSosReceived(boolean ifSuccess) {

    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {

    }

    @Override
    public void onBeidouSetTrailParamsReceived(boolean ifSuccess) {

    }

    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto trailCacheDto) {

    }

    @Override
    public void onBeidouCatalogReceived(TrailCatalogDto trailCatalogDtoList) {

    }

    @Override
    public void onTemperateAndPressureReceived(String response) {

    }

    @Override
    public void onAnjianModeReceived(String response) {

    }

    @Override
    public void onSoundSwitchReceived(boolean power, boolean msg, boolean key, boolean warning, boolean beidou, boolean power2, boolean receive, boolean power3, boolean time, boolean gps) {

    }

    @Override
    public void onSoundVolumeReceived(String s) {

    }

    @Override
    public void onVibrationReceived(boolean b) {

    }

    @Override
    public void onH3LevelUpFeedBack(boolean b) {
    }

    @Override
    public void onH3UseridAndServerNumberReceived(String userId, String serverNumber) {

    }

    @Override
    public void onGpsSatelliteInfoReceived(GpsSatelliteDto gpsSatelliteDto) {

    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean response) {

    }

    @Override
    public void onBeidouCacheQuantityReceived(String cacheQuantity) {

    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {

    }

    @Override
    public void onReceiveUnreadUserMessage(UserMessage userMessage) {

    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {

    }

    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {

    }

    @Override
    public void onReceiveChangeNameResult(String newName) {

    }

    @Override
    public void onReceiveChangeSOSResult(boolean isSuccess) {

    }

    @Override
    public void onReceiveChangeOkResult(boolean isSuccess) {

    }

    @Override
    public void onReceiveChangeSOS42Result(boolean isSuccess) {

    }

    @Override
    public void onReceiveReadOkResult(List<DeviceContact> deviceContacts) {

    }

    @Override
    public void onReceiveReadSOS42Result(List<DeviceContact> deviceContacts) {

    }

    @Override
    public void onReceiveRegisterResult(boolean isSuccess) {

    }

    @Override
    public void onReceiveSendSafeResult(SendSafeType returnType) {

    }

    @Override
    public void onAppUpdate() {

    }

    @Override
    public void onReceivePostSuggestionResutl(boolean success, String result) {

    }

    @Override
    public void onReceiveChangeLocationFreqResult(int freq) {

    }

    @Override
    public void onReceiveGetUnReadMessageResult(List<String> hashIds) {
    }

    @Override
    public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {

    }

    @Override
    public void onForceOfflineBrocastReceived(String brocast) {

    }

    @Override
    public void onLogoutReceived(String response) {

    }

    @Override
    public void onCardBindReceived(CardBindResult result) {

    }

    @Override
    public void onReceiveSetEmailResutl(boolean success) {

    }

    @Override
    public void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto) {

    }

    @Override
    public void onLoraconfigReceived(int signalnumber, int powernumber, int devicetype, int networktag, int nodetag, int channelwidth, int preadingfactor) {

    }

    @Override
    public void onLorastateReceived(int loraswitch, int Radarswitch, String nickname, int cycle) {

    }

    @Override
    public void onLoraMessageReceived(int path, int freq, int length, String s) {

    }

    @Override
    public void onLoraYDIReceived(String s) {

    }

    @Override
    public void onGprsMessagereceive(String ip, String filepart, int filezise, String message) {

    }

    @Override
    public void onGprsCheckSignal(int yd, int signal) {

    }

    @Override
    public void onGprsCheckCardNum(String num) {

    }

    @Override
    public void onGpsSVandGpsMCreceive(String trail) {

    }

    @Override
    public void onGPGSVreceive(String totalGgsv, String currentggsv, String totalsatellitenumber,
                               String svId1, String elevation1, String azimuth1, String snr_15,
                               String svId2, String elevation2, String azimuth2, String snr2,
                               String svId3, String elevation3, String azimuth3, String snr3,
                               String svId4, String elevation4, String azimuth4, String snr4) {

    }

    @Override
    public void onAllGPSGSVrecive(String allgsvs) {

    }

    @Override
    public void onRadarReceviced(LoraMessage loraMessage) {

    }

    @Override
    public void onConnectBleError() {

    }

    @Override
    public void onBeidouLoginInfoReceived(LoginInfoDto loginInfoDto) {

    }

    @Override
    public void onReceiveChangeSOS55Result(boolean isSuccess) {

    }

    @Override
    public void onReceiveChangeOK55Result(boolean isSuccess) {

    }

    @Override
    public void onReceiveChangeSOSAndOK55Result(boolean isSuccess) {

    }

    /**
     * 初始化位置信息模拟组件
     */
    private void initLocation() {
        // On Android 5.1 and earlier, mock locations are governed by a global secure setting read
        // here. Newer releases have no such setting, so both flags start true and the outcome of
        // addTestProvider decides.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mocPermission = getApplicationContext().
                    checkCallingPermission(Settings.Secure.ALLOW_MOCK_LOCATION) != PackageManager.PERMISSION_GRANTED;
            // Defaults to 0, so an absent setting counts as mocking off.
            mockOn = Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        } else {
            mocPermission = true;
            mockOn = 1;
        }

        if (mocPermission && mockOn == 1) {
            try {
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // Argument order: requiresNetwork, requiresSatellite, requiresCell,
                // hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing,
                // powerRequirement, accuracy. This declares the provider as satellite based and
                // able to report altitude, speed and bearing (low power, fine accuracy: the
                // values the system accepts).
                locationManager.addTestProvider(mMockProviderName, false, true,
                        false, false, true,
                        true, true, Criteria.POWER_LOW,
                        Criteria.ACCURACY_FINE);
                // The test provider has to be enabled as well as added before its locations are
                // delivered.
                locationManager.setTestProviderEnabled(mMockProviderName, true);
            } catch (Exception e) {
                // Any failure while adding or enabling the provider turns mocking off for this
                // service's whole lifetime; nothing retries.
                mocPermission = false;
                mockOn = 0;
                e.printStackTrace();
            }
        }
        // Created whatever the outcome above and then reused for every fix, so setLocation
        // overwrites all of its fields each time.
        mLocation = new Location(mMockProviderName);
    }

    /**
     * 传入北斗信息到Android原始LocationManager
     *
     * @param cardLocationDto
     */
    private void setLocation(CardLocationDto cardLocationDto) {

        try {
            // Wall-clock time and elapsed-realtime nanos are both set, because LocationManager
            // rejects a test location that lacks them.
            mLocation.setTime(System.currentTimeMillis());
            mLocation.setLatitude(cardLocationDto.getLatitude());
            mLocation.setLongitude(cardLocationDto.getLongitude());
            // The card speed is scaled down by ten before it is stored, for example 125 becomes
            // 12.5.
            mLocation.setSpeed(cardLocationDto.getSpeed().floatValue() / 10);
            mLocation.setAltitude(cardLocationDto.getAltitude());
            mLocation.setBearing(cardLocationDto.getDirection().floatValue());
            // Accuracy is filled from the card's horizontal accuracy, another field a test
            // location needs in order to be accepted.
            mLocation.setAccuracy(cardLocationDto.getHorizonAccracy());
            mLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // Failures are logged and swallowed, so one bad fix does not throw back into the
            // listener callback.
            locationManager.setTestProviderLocation(mMockProviderName, mLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
