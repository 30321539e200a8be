/*
 * Keeps the signed-in user's settings and cached server data behind one process-wide instance.
 * Most values live in shared preferences under fixed string keys. Per-account flags and VIP data
 * live on the Admin row found by the current user phone from MainApp. Lists and DTOs are stored as
 * JSON strings and parsed back with Gson, and the contact-list readers substitute a new empty list
 * when nothing usable is stored. upgradeToken logs in again with the saved password when no token
 * is stored and saves the returned token through setToken, which getToken and getTokenUid later
 * read back from preferences.
 */
package com.ixnorex.hailiao;

import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.WeiboAssistantDto;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.dto.user.SatelliteBindDto;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.MD5Util;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

	/**
	 * Cached copy of the token. getToken and getTokenUid overwrite it from preferences on each
	 * call, so reading the field directly can give an old value until one of them or setToken has
	 * run.
	 */
	public String token;
	/**
	 * Concatenated after the Android ID before hashing in getAesKey, so changing it changes every
	 * key derived on every device.
	 */
	private String seed="jdhakbdwd1651jkdbfsj554dfsd231daqwvld";
	
	/**
	 * 是否自动上传GPS信息
	 * @return
	 */
	public boolean isLocationUploadAutomatic(){
		// Each machine type keeps its own preference key, so the switch is remembered per device
		// model. MACHINE_H3_PLUS defaults to off, all other types default to on.
		if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H3_PLUS){
		// The H3 Plus type uses the key ending in H4. setLocationUploadAutomatic writes this same
		// key, so a rename must be made in both methods together.
		return SharedPreferencesUtils.getBoolean("isLocationUploadAutomaticH4",false);
		}
		else if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2){
		return SharedPreferencesUtils.getBoolean("isLocationUploadAutomaticC2",true);
		}
		else if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2){
			return SharedPreferencesUtils.getBoolean("isLocationUploadAutomaticB2",true);
		}
		else{
		 return SharedPreferencesUtils.getBoolean("isLocationUploadAutomaticB",true);
		}
	}
	
	/**
	 * 是否自动上传gps信息
	 * @param isUpload
	 */
	public void setLocationUploadAutomatic(boolean isUpload){
		
		// These branches must match those in isLocationUploadAutomatic one for one; otherwise a
		// value written under one key would be read from another and the switch would appear to
		// reset.
		if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H3_PLUS){
		SharedPreferencesUtils.put("isLocationUploadAutomaticH4", isUpload);
		}
		else if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2){
		SharedPreferencesUtils.put("isLocationUploadAutomaticC2", isUpload);
		}
		else if(ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2){
			SharedPreferencesUtils.put("isLocationUploadAutomaticB2", isUpload);
		}
		else{
		SharedPreferencesUtils.put("isLocationUploadAutomaticB", isUpload);
		}
		
	}
	
	public boolean isGotLoginInfo(){
		// Reads false until setIsGotLoginInfo has stored a value.
		return SharedPreferencesUtils.getBoolean("isGotLoginInfo",false);
	}
	
	public void setIsGotLoginInfo(boolean isGot){
		SharedPreferencesUtils.put("isGotLoginInfo", isGot);
	}
	
	public boolean isSyncSosAndOkContact(){
		return SharedPreferencesUtils.getBoolean("isSyncSosAndOkContact", false);
	}
	public void setSyncSosAndOkContact(boolean isSync){
		SharedPreferencesUtils.put("isSyncSosAndOkContact", isSync);
	}
	
	
	private static class SingletonHolder {
		/**
		 * The JVM initializes this nested class only on the first getInstance call, which gives
		 * lazy, thread-safe creation without explicit locking.
		 */
		private static final UserManager INSTANCE = new UserManager();
	}

	public static UserManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Returns this same singleton; no Android activity is involved.
	 */
	public UserManager getActivity(){
		
		return this;
	}

	public boolean getIsPublic() {
		return SharedPreferencesUtils.getBoolean("isPublic");
	}

	public boolean setIsPublic(boolean isPublic){

		// Passes back the boolean result of the preference write.
		return SharedPreferencesUtils.put("isPublic", isPublic);

	}
	
	public boolean isLogined() {
		// Login state is judged only by MainApp holding a password other than the empty string,
		// not by whether a token is stored.
		return !"".equals(MainApp.getInstance().getPassword());
	}
	
	public void setWeixinNotied() {
		// Each notified flag is kept on the Admin row of the current phone. With no row, the
		// setter does nothing and the matching getter reports false.
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		if(admin != null){
			admin.setWeixinNotified(true);;
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public boolean isWeixinNotied() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isWeixinNotified();
	}
	
	public void setSmsNotied() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		if(admin != null){
			admin.setSmsNotified(true);;
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public boolean isSmsNotied() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isSmsNotified();
	}
	
	public void setBeidouNotied() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		if(admin != null){
			admin.setBeidouNotified(true);;
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public boolean isBeidouNotied() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isBeidouNotified();
	}
	
	public void setTeamMembersDto(TeamMembersDto teamMembersDto){
		// Stored as one JSON string; getTeamMembersDto parses that string back into a new object.
		SharedPreferencesUtils.put("teamMembersDto",GsonUtil.toJsonString(teamMembersDto));
	}
	
	public TeamMembersDto getTeamMembersDto(){
		return GsonUtil.jsonToBean(SharedPreferencesUtils.getString("teamMembersDto"), TeamMembersDto.class);	
	}
	
	
	public void setVip(Vip vip){
		//存入本地数据库
		if(vip!=null){
			// The VIP URL and balance go into MainApp memory first, before the Admin row is
			// created or updated. A null vip skips all of this.
			MainApp.getInstance().setVipUrl(vip.getVipDetails());
			MainApp.getInstance().setBalance(vip.getBalance());
			Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
			// This is the first time VIP data arrives for this phone. A new row is saved and
			// MainApp is marked as a first login.
			if(admin==null){
				admin = new Admin();
				admin.setPhone(MainApp.getInstance().getUserPhone());
				admin.setLevel(vip.getLevel());
				admin.setScore(vip.getScore());
				admin.setVtime(vip.getVtime());
				admin.setSmsNumber(vip.getSmsNumber());
				AdminDao.getInstance().saveUserAdmin(admin);
				MainApp.getInstance().setFirstLogin(true);
			}else{
				admin.setLevel(vip.getLevel());
				admin.setScore(vip.getScore());
				admin.setVtime(vip.getVtime());
				admin.setSmsNumber(vip.getSmsNumber());
				// On later calls, the row's first-login flag is cleared and saved before MainApp
				// copies it, so MainApp receives false.
				admin.setIsFirstLogin(false);
				AdminDao.getInstance().updateUserAdmin(admin);
				MainApp.getInstance().setFirstLogin(admin.isFirstLogin());
			}
			
			
		}
		
	}

	/**
	 * 用户套餐是否有效
	 * @return
	 */
	public boolean isMealEffective(){
		// A neutral app treats the package as valid without looking at any Admin row.
		if(ServerManager.getInstance().isNeutralApp()){
			return true;
		}else{
			Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
			if(admin==null){
				return false;
			}
			// vtime is parsed with CalendarUtils.TIME_FORMAT. A null or unparseable value throws,
			// and the catch below turns that into false.
			String vTime = admin.getVtime();
			SimpleDateFormat sf = new SimpleDateFormat(CalendarUtils.TIME_FORMAT);
			Date vDate = null;
			try {
				vDate = sf.parse(vTime);
				Date date = new Date();
				// The package is valid only while the current time is strictly before the expiry;
				// at the exact expiry instant it counts as expired.
				if(date.before(vDate)){
					return true;
				}else{
					//时间过期
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
	}

	public boolean isVip() {
		
		if(ServerManager.getInstance().isNeutralApp()){
		}
		return true;
	}
	
	public String getVipDate(){
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		String date = null;
		if(admin!=null){
			String vtime = admin.getVtime();
			try {
				// Keeps the first ten characters of vtime. A null or shorter value throws inside
				// the try, so date stays null.
				date =vtime.substring(0, 10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public boolean isSOSEmpty() {
		// The list getters return an empty list rather than null, so these checks also work when
		// nothing has ever been stored.
		return CollectionUtils.isEmpty(getSOSContact());
	}

	public boolean isOkContactEmpty() {
		return CollectionUtils.isEmpty(getOkContact());
	}
	
	public boolean isLocationUploadContactEmpty() {
		return CollectionUtils.isEmpty(getLocationUploadContact());
	}
	
	public String getLastUserPhone() {
		return SharedPreferencesUtils.getString("lastUserPhone");
	}

	public void setLastUserPhone(String userPhone) {
		SharedPreferencesUtils.put("lastUserPhone", userPhone);
	}

	public void setIDCard(String idCard) {
		SharedPreferencesUtils.put("IDCard", idCard);
	}

	public String getIDCard() {
		String result = SharedPreferencesUtils.getString("IDCard");
		// A stored empty string is reported as null, so callers only need to test for null.
		if(result == null || result.equals("")){
			result = null;
		}
		return result;
	}
	
	public void setRealName(String realName) {
		SharedPreferencesUtils.put("realName", realName);
	}

	public String getRealName() {
		String result = SharedPreferencesUtils.getString("realName");
		// Same normalization as getIDCard: an empty stored name comes back as null.
		if(result == null || result.equals("")){
			result = null;
		}
		return result;
	}

	public List<DeviceContact> getOkContact() {
		Gson gson = new Gson();
		// Gson returns null for a null or empty JSON string. The check below replaces that, and an
		// empty stored array, with a new mutable list.
		List<DeviceContact> deviceContactList = gson.fromJson(SharedPreferencesUtils.getString("OKContact"), new TypeToken<List<DeviceContact>>(){}.getType());
		if(CollectionUtils.isEmpty(deviceContactList)){
			//为null时返回空数组
			deviceContactList = new ArrayList<DeviceContact>();
		}
		return deviceContactList;
	}
	

	public void setOkContact(List<DeviceContact> deviceContactList) {
		Gson gson = new Gson();
		// A null list is stored as the JSON text null, which getOkContact later turns into an
		// empty list.
		SharedPreferencesUtils.put("OKContact", gson.toJson(deviceContactList));
	}

	public List<DeviceContact> getSOSContact() {
		Gson gson = new Gson();
		List<DeviceContact> deviceContactList = gson.fromJson(SharedPreferencesUtils.getString("SOSContact"), new TypeToken<List<DeviceContact>>(){}.getType());
		if(CollectionUtils.isEmpty(deviceContactList)){
			//为null时返回空数组
			deviceContactList = new ArrayList<DeviceContact>();
		}
		return deviceContactList;
	}

	public void setSOSContact(List<DeviceContact> deviceContactList) {
		Gson gson = new Gson();
		SharedPreferencesUtils.put("SOSContact", gson.toJson(deviceContactList));
	}
	
	public void setLocationUploadContact(List<DeviceContact> deviceContactList) {
		Gson gson = new Gson();
		SharedPreferencesUtils.put("LocationUploadContact", gson.toJson(deviceContactList));
	}
	
	
	public List<DeviceContact> getLocationUploadContact() {
		Gson gson = new Gson();
		List<DeviceContact> deviceContactList = gson.fromJson(SharedPreferencesUtils.getString("LocationUploadContact"), new TypeToken<List<DeviceContact>>(){}.getType());
		if(CollectionUtils.isEmpty(deviceContactList)){
			//为null时返回空数组
			deviceContactList = new ArrayList<DeviceContact>();
		}
		return deviceContactList;
	}

	public String getToken() {
		// Reads preferences on every call and refreshes the cached field with the result.
		token = SharedPreferencesUtils.getString("token");
		return token;
	}
	
	public String getTokenUid(){
		
		token = SharedPreferencesUtils.getString("token");
		
		String result = "";
		
		if(token != null && !token.equals("")){
			// The uid is the text before the first underscore; a token "123_abc" gives "123". An
			// empty or missing token returns "".
			int index = token.indexOf("_");
			result = token.substring(0,index);
		}
		
		return result;
	}

	public void setToken(String token) {
		this.token = token;
		// The field and the preference are updated together, so later reads see the new value
		// whichever way they read it.
		SharedPreferencesUtils.put("token", token);
	}

	public String getDeviceId() {
		return SharedPreferencesUtils.getString("deviceId");
	}

	public void setDeviceId(String deviceId) {
		SharedPreferencesUtils.put("deviceId", deviceId);
	}

	/**
	 * 获取云卡号
	 */
	public String getSosServerCardNumber() {
		return SharedPreferencesUtils.getString("sosServerCardNumber");
	}
	
	/**
	 * 设置云卡号
	 */
	public void setSosServerCardNumber(String sosCardNumber) {
		SharedPreferencesUtils.put("sosServerCardNumber", sosCardNumber);
	}

	public String getSosFreq() {
		return SharedPreferencesUtils.getString("sosFreq");
	}

	public void setSosFreq(String sosFreq) {
		SharedPreferencesUtils.put("sosFreq", sosFreq);
	}
	
	public String getLocationBroadcastTitle() {
		// Unlike the summary and URL getters, an empty stored title is reported as null.
		if(!"".equals(SharedPreferencesUtils.getString("broadcastTitle"))){
			return SharedPreferencesUtils.getString("broadcastTitle");
		}else{
			return null;
		}
	}
	
	public void setLocationBroadcastTitle(String broadcastTitle) {
		SharedPreferencesUtils.put("broadcastTitle", broadcastTitle);
	}
	
	public String getLocationBroadcastSummary() {
		return SharedPreferencesUtils.getString("broadcastSummary");
	}
	
	public void setLocationBroadcastSummary(String broadcastSummary) {
		SharedPreferencesUtils.put("broadcastSummary", broadcastSummary);
	}
	
	public String getLocationBroadcastUrl() {
		return SharedPreferencesUtils.getString("broadcastUrl");
	}
	
	public void setLocationBroadcastUrl(String broadcastUrl) {
		SharedPreferencesUtils.put("broadcastUrl", broadcastUrl);
	}
	
	public void updateSyscontact(String phone, String name) {
		// Updates the in-memory sysContact held by MainApp and also persists the phone and name,
		// so both views agree. The contact's admin value is set to the same phone.
		MainApp.getInstance().sysContact.setPhone(phone);
		MainApp.getInstance().sysContact.setName(name);
		MainApp.getInstance().sysContact.setAdmin(phone);
		getInstance().setSyscontactPhone(phone);
		getInstance().setSyscontactName(name);
	}
	
	/**
	 * 系统联系人的手机号
	 * @param sysContactPhone
	 */
	public void setSyscontactPhone(String sysContactPhone) {
		SharedPreferencesUtils.put("sysContactPhone", sysContactPhone);
	}
	
	public String getSyscontactPhone() {
		return SharedPreferencesUtils.getString("sysContactPhone");
	}
	
	
	/**
	 * 系统联系人的名字
	 * @param sysContactName
	 */
	public void setSyscontactName(String sysContactName) {
		SharedPreferencesUtils.put("sysContactName", sysContactName);
	}
	
	public String getSyscontactName() {
		return SharedPreferencesUtils.getString("sysContactName");
	}
	
	
	private String getAesKey() {
		// Hashes the device's Android ID plus the seed with MD5. The result differs between
		// devices and stays the same on one device as long as its Android ID does.
		final String ANDROID_ID = Settings.System.getString(MainApp.getInstance()
				.getContentResolver(), Settings.System.ANDROID_ID);
		return MD5Util.getMD5String(ANDROID_ID + seed);
	}
	public int getSmsCount() {
		// The count comes from AdminDao, not from preferences.
		return AdminDao.getInstance().getSmsNum();
	}
	
	public void setWeixinBind(boolean weixinBind) {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		// Writes only when the value actually changes, which avoids a database update; with no
		// Admin row nothing happens.
		if(admin!= null && weixinBind != admin.isBindWeixin()){
			admin.setBindWeixin(weixinBind);
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public void setWeixinSyncPush(boolean weixinSyncPush) {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		if(admin!= null && admin.isWeixinSyncPush() != weixinSyncPush){
			admin.setWeixinSyncPush(weixinSyncPush);
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public boolean getWeixinBind() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isBindWeixin();
	}
	
	public boolean getWeixinSyncPush() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isWeixinSyncPush();
	}

	public void setMsgAutoResend(boolean msgAutoResend){
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		if(admin!= null && admin.isMsgAutoResend() != msgAutoResend){
			admin.setMsgAutoResend(msgAutoResend);
			AdminDao.getInstance().updateUserAdmin(admin);
		}
	}
	
	public boolean isMsgAutoResend() {
		Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
		return admin == null ? false : admin.isMsgAutoResend();
	}
	
	public String getAssistantName() {
		return SharedPreferencesUtils.getString("assistantname");
	}

	public void setAssistantName(String assistantname) {
		SharedPreferencesUtils.put("assistantname", assistantname);
	}
	
	public String getAssistantPhone() {
		return SharedPreferencesUtils.getString("assistantphone");
	}

	public void setAssistantPhone(String assistantphone) {
		SharedPreferencesUtils.put("assistantphone", assistantphone);
	}

	public WeiboAssistantDto getWeiboAssistantDto() {
		return GsonUtil.jsonToBean(SharedPreferencesUtils.getString("weiboAssistantDto"), WeiboAssistantDto.class);	
	}

	public void setWeiboAssistantDto(WeiboAssistantDto weiboDto) {
		SharedPreferencesUtils.put("weiboAssistantDto", new Gson().toJson(weiboDto));
	}
	
	/**
	 * 是否是微博小助手
	 * @param phone
	 * @return
	 */
	public boolean isWeiboAssistant(String phone){
		// Returns false if no assistant DTO has been saved, since getWeiboAssistantDto then returns
		// nothing to read the account from.
		WeiboAssistantDto weiboAssistantDto = getWeiboAssistantDto();
		return weiboAssistantDto != null && phone.equals(weiboAssistantDto.getService_account()) ? true:false;
	}
	public boolean isWeiboAuthed(){
		boolean isOk = false;
		//判断是否过期
		WeiboAssistantDto weiboAssistantDto = getWeiboAssistantDto();
		// Only a DTO marked as authorized is checked. Its time field is the expiry, parsed with
		// TIME_FORMAT, and a parse failure leaves the result false.
		if(weiboAssistantDto != null && weiboAssistantDto.isAuth()){
			String time = weiboAssistantDto.getTime();
			SimpleDateFormat sf = new SimpleDateFormat(CalendarUtils.TIME_FORMAT);
			Date endTime = null;
			try {
				endTime = sf.parse(time);
				Date currentDate = new Date();
				if(currentDate.before(endTime)){
					isOk = true;
				}else{
					isOk = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
	
	public void updateWeiboAssistant(WeiboAssistantDto weiboDto) {
		// The DTO is saved only when both the service account and the service name are non-empty;
		// otherwise the previously stored DTO is kept.
		if(weiboDto.getService_account() != null && !weiboDto.getService_account().equals("") 
				&& weiboDto.getService_name() != null && !weiboDto.getService_name().equals("")){
			setWeiboAssistantDto(weiboDto);
		}
	}
	
	/**
	 * 是否是广播小助手
	 * @param phone
	 * @return
	 */
	public boolean isBroadcastAssistant(String phone){
		// With no stored assistant phone, any non-null phone gives false.
		return phone.equals(getAssistantPhone()) ? true:false;
	}
	/**
	 * 是否是任一小助手
	 * @param phone
	 * @return
	 */
	public boolean isAssistant(String phone){
		// Checks the broadcast assistant first; reaching the second check without a saved Weibo
		// assistant DTO gives false.
		WeiboAssistantDto weiboAssistantDto = getWeiboAssistantDto();
		if(phone.equals(getAssistantPhone()) || (weiboAssistantDto != null && phone.equals(weiboAssistantDto.getService_account())))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void updateAssistant(String phone, String name) {
		if(phone != null && !phone.equals("")&& name != null && !name.equals("")){
			// When the phone or name changes, the contact stored under the old assistant phone is
			// given the new phone and name in ContactDao, so the existing entry follows the
			// assistant.
			if(!phone.equals(getAssistantPhone()) || !name.equals(getAssistantName())){
				if(getAssistantPhone() != null && !getAssistantPhone().equals("")){
					Contact broadcastContact = ContactDao.getInstance().getContactByPhone(getAssistantPhone());
					if(broadcastContact != null){
						broadcastContact.setPhone(phone);
						broadcastContact.setName(name);
						ContactDao.getInstance().updateUserContact(broadcastContact);
					}
				}
			}
			// The preferences are written only after the contact lookup above, because that lookup
			// needs the old phone. They are written even when nothing changed.
			setAssistantPhone(phone);
			setAssistantName(name);
		}
	}
	
	public List<String> getChatPhraseList() {
		Gson gson = new Gson();
		List<String> contentList = gson.fromJson(SharedPreferencesUtils.getString("chatPhraseList"), new TypeToken<List<String>>(){}.getType());
		// When no list is stored, or the stored list is empty, three default phrases are returned.
		// They are not saved; only setChatPhraseList stores a list.
		if(CollectionUtils.isEmpty(contentList)){
			contentList = new ArrayList<String>();
			contentList.add("我已到营地，一切安好，不用担心。");
			contentList.add("你在什么位置？请报告");
			contentList.add("收到请回复，谢谢！");
		}
		return contentList;
	}

	public void setChatPhraseList(List<String> chatPhraseList) {
		Gson gson = new Gson();
		SharedPreferencesUtils.put("chatPhraseList", gson.toJson(chatPhraseList));
	}

	
	public boolean isEnterpriseUser(){
		boolean isEnterpriser = false;
		String str = MainApp.getInstance().getUserPhone();
		//企业用户账号以‘80字头’，并且11位
		if(str!= null && str.length() == 11 && str.startsWith("80")){
			isEnterpriser = true;
		}
		return isEnterpriser;
	}
	
	//更新token过期回调
	public interface upgradeTokenListener{
		//更新成功
		public  void onSucceed();
		//更新失败
		public  void  onFailure();
	}
	
	/**
	 * 更新token
	 */
	public void upgradeToken(final upgradeTokenListener listener) {

		final String  psw= MainApp.getInstance().getPassword();
		// With no saved password, onSucceed is called at once and no network request is made.
		if(! "".equals(psw)){
			// A login happens only when no token is stored. Any stored token counts as success,
			// and its expiry is not checked here.
			if(TextUtils.isEmpty(UserManager.getInstance().getToken())){
				new AsyncTask<Void, Void, String>(){
	 
					@Override
					protected String doInBackground(Void... arg0) {
						// Runs in the background task and returns the raw response text, or null.
						return MainApp.getInstance().loginInByPwd(MainApp.getInstance().getUserPhone(),psw,MainApp.pushDeviceId());
					}
					@Override
					protected void onPostExecute(String result) {
						// A null response is reported to the listener as a failure.
						if(null == result){
							listener.onFailure();
						}else{
							try {
								JSONObject obj = new JSONObject(result);
								// Success needs status "OK" and a token inside result. A missing
								// field throws JSONException, which is also reported as a failure.
								if(obj.getString("status").equals("OK")){
									JSONObject robj = obj.getJSONObject("result");
									UserManager.getInstance().setToken(robj.getString("token"));
									listener.onSucceed();
								}else{
									listener.onFailure();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFailure();
							} 
						}
					}
				}.execute();
			}else{
				listener.onSucceed();
			}
		}else{
			listener.onSucceed();
		}
	}

	public void setLocationUploadNotified(boolean locationUploadNotify) {
		SharedPreferencesUtils.put("locationUploadNotified", locationUploadNotify);
	}
	
	public boolean isLocationUploadNotified() {
		return SharedPreferencesUtils.getBoolean("locationUploadNotified");
	}
	
	public void setSosPlatformOpened(boolean sosPlatformOpened) {
		SharedPreferencesUtils.put("sosPlatformOpened", sosPlatformOpened);
	}
	
	public void setSosPlatformOpened(String status) {
		// Only the exact string "1" means opened; any other value, including null, stores false.
		if("1".equals(status)){
			setSosPlatformOpened(true);
		}else{
			setSosPlatformOpened(false);
		}
	}
	
	public boolean isSosPlatformOpened() {
		return SharedPreferencesUtils.getBoolean("sosPlatformOpened");
	}
	
	/**
	 * 设置绑定卫星电话结果 为空则为解绑，否则为绑定
	 * @param satellitePhone
	 */
	public void setSatelliteBindDto(String satellitePhone) {
		SatelliteBindDto satelliteBindDto= new SatelliteBindDto();
		satelliteBindDto.setSatellitePhoneNumber(satellitePhone);
		// A null or empty phone records the phone as unbound and clears the PIN. Otherwise it is
		// marked as bound, and the other fields keep whatever values a new SatelliteBindDto has.
		if (satellitePhone == null || "".equals(satellitePhone)) {
			satelliteBindDto.setBinded(false);
			satelliteBindDto.setPin(null);
		}else{
			satelliteBindDto.setBinded(true);
		}
		SharedPreferencesUtils.put("satelliteBindDto", GsonUtil.toJsonString(satelliteBindDto));
	}
	
	/**
	 * 保存绑定卫星电话结果
	 * @param satelliteBindDto
	 */
	public void setSatelliteBindDto(SatelliteBindDto satelliteBindDto) {
		// Replaces the whole stored record with the given DTO.
		SharedPreferencesUtils.put("satelliteBindDto", GsonUtil.toJsonString(satelliteBindDto));
	}
	
	/**
	 * 获取绑定结果
	 * @return
	 */
	public SatelliteBindDto getSatelliteBindDto() {
		return GsonUtil.jsonToBean(SharedPreferencesUtils.getString("satelliteBindDto"), SatelliteBindDto.class);
	}
	
	/**
	 * Remaining countdown in milliseconds, and 0 when no countdown is running; other code reads
	 * this public field.
	 */
	public long timer = 0;
	
	public void startTiming(long millis){
		if(millis>0){
			timer = millis;
			// Ticks about once per second. startTiming(5000) sets 5000, each tick lowers the value
			// toward zero, and onFinish sets it to 0.
			CountDownTimer countDownTimer = new CountDownTimer(millis, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					timer = millisUntilFinished;
				}
				@Override
				public void onFinish() {
					timer = 0;
				}
			};
			countDownTimer.start();
		}else{
			// A zero or negative duration only resets the countdown to 0 and starts no timer.
			timer = 0;
		}
	}
}
