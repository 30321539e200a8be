/*
 * Stores and reads app settings in SharedPreferences through one lazily created shared instance:
 * the application configuration DTO as JSON, first-use and first-entry flags, the machine type and
 * privacy consent. Each setter and getter pair must use the same key string, and renaming a key
 * makes values saved earlier unreadable.
 */
package com.ixnorex.hailiao;

import com.ixnorex.hailiao.dto.ApplicationConfigurationDTO;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;

/**
 * 服务器数据管理类
 *
 */
public class ServerManager {
    private static ServerManager mServermanager;
    private final String IS_AGREE_PRIVACY = "is_agree_privacy";

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return that
     * same object.
     */
    public static synchronized ServerManager getInstance() {
        if (mServermanager == null) {
            mServermanager = new ServerManager();
        }
        return mServermanager;
    }

    public ServerManager() {
    }

    /**
     * 判断是否为中立应用
     *
     * @return true：中立应用 false：定制应用；
     */
    public boolean isNeutralApp() {
        // Always reports a customized app.
        return false;
    }

    /**
     * Stores the DTO, re-serialized under "ApplicationConfigurationDTO5", only when parsing gives
     * a non-null object; otherwise the earlier stored copy stays and null is returned.
     */
    public ApplicationConfigurationDTO saveApplicationDto(String json) {
        ApplicationConfigurationDTO dto = GsonUtil.jsonToBean(json,
                ApplicationConfigurationDTO.class);
        if (dto != null) {
            SharedPreferencesUtils.put("ApplicationConfigurationDTO5",
                    GsonUtil.toJsonString(dto));
        }
        return dto;
    }

    public ApplicationConfigurationDTO getApplicationDto() {
        // Reads the key written by saveApplicationDto and returns whatever jsonToBean yields for
        // that stored text.
        String json = SharedPreferencesUtils
                .getString("ApplicationConfigurationDTO5");
        return GsonUtil.jsonToBean(json,
                ApplicationConfigurationDTO.class);
    }

    /**
     * 保存本程序是否已经启动过的数据
     */
    public void setFirstUse(boolean b) {
        SharedPreferencesUtils.put("firstUse2", b);
    }

    /**
     * 读取本程序是否已经启动过的数据
     */
    public boolean isFirstUse() {
        return SharedPreferencesUtils.getBoolean("firstUse2");
    }

    /**
     * 保存本程序是否已经进入APP过的数据
     */
    public void setNotFirstInApp(boolean b) {
        SharedPreferencesUtils.put("notFirstIn", b);
    }

    /**
     * 读取本程序是否已经进入APP过的数据
     */
    public boolean notFirstInApp() {
        return SharedPreferencesUtils.getBoolean("notFirstIn");
    }

    /**
     * 保存用户使用的机器类型
     */
    public void setMachineType(int machineType) {
        SharedPreferencesUtils.put("machineType", machineType);
    }

    /**
     * 获取机器类型
     */
    public int getMachineType() {
        return SharedPreferencesUtils.getInt("machineType");
    }

    /**
     * 获取是否同意隐私政策
     *
     * @return 是否同意隐私政策
     */
    public boolean getIsAgreePrivacy() {
        // Defaults to false, so a user who never answered counts as not agreeing.
        return SharedPreferencesUtils.getBoolean(IS_AGREE_PRIVACY, false);
    }

    /**
     * 保存是否同意隐私政策
     *
     * @param isAgree 同意隐私政策回调标志
     */
    public void setIsAgreePrivacy(boolean isAgree) {
        SharedPreferencesUtils.put(IS_AGREE_PRIVACY, isAgree);
    }

}
