/*
 * Holds process-wide device state in one shared instance: feature flags, key mode, a cached card
 * location and card terminal info. The isH* and isHLPSCP* predicates parse MainApp.machineVersion
 * again on each call, so they always reflect its current value. The firmware checks first sort the
 * device into a family, then cut a version number out of MainApp.firmvareVersion by fixed offsets
 * or separators and compare it with a threshold. reset replaces the shared instance, so callers
 * that kept the old reference still see the old state.
 */
package com.ixnorex.hailiao.dto;

import android.app.Activity;

import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;

public class InitialDtoMachineInfo {
    private static InitialDtoMachineInfo minitialDtoMachineInfo;
    public boolean isGpsOn = false;
    public boolean isLoraOpen = false;
    public boolean isRadarOpen = false;

    private CardLocationDto mcardLocationDto;
    private CardZdxxDto mcardZdxxDto;
    /**
     * 0 until setKeyMode runs; it is kept only in memory, so reset returns it to 0.
     */
    private int keyMode = 0;

    public void reset() {
        // Does not clear this object; it swaps in a fresh instance, with flags false, caches null
        // and keyMode 0, for later getInstance calls.
        minitialDtoMachineInfo = new InitialDtoMachineInfo();
    }

    public MachineVersion getMachineVer() {
        return MachineVersion.getFromString(MainApp.getInstance().machineVersion);
    }

    /**
     * Each branch cuts a version substring from firmvareVersion by fixed offsets or separators.
     * The HLH3 branch compares it number by number (compareVersion), so "1.10" sorts above "1.9";
     * the other branches compare it as a string. Any parse failure is caught and yields false.
     */
    public boolean isFirmCanCustomSos() {
        boolean bool = false;
        // isH3 covers HLH3, HLH4, HLPSCP2, HLPSCP1_ZJB_2 and the HLPSCP1 family, so every later
        // branch already knows the device is in that group.
        if (!isH3()) {
            return false;
        } else {
            try {
                if (isH4()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.indexOf("_", 9);
                    int indexEnd = MainApp.getInstance().firmvareVersion.indexOf("_", 16);
                    // Takes the text from two characters after the underscore found at or after
                    // index 9, up to the next underscore at or after index 16, and compares it as
                    // a string.
                    int result = MainApp.getInstance().firmvareVersion.substring(indexStart + 2, indexEnd).compareTo("0.1.1.13");
                    if (result > 0) {
                        bool = true;
                    }
                } else if (isHLPSCP2()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.indexOf("V") + 1;
                    String temp1 = MainApp.getInstance().firmvareVersion.substring(indexStart);
                    int indexEnd = temp1.indexOf("_");
                    int result = temp1.substring(0, indexEnd).compareTo("1.0.0");
                    if (result > 0) {
                        bool = true;
                    }
                } else if (isHLPSCP1_ZJB_2()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.lastIndexOf("V") + 1;
                    String temp1 = MainApp.getInstance().firmvareVersion.substring(indexStart);
                    int indexEnd = temp1.indexOf("_");
                    // String comparison goes character by character: "1.0.10" sorts below "1.0.3"
                    // because '1' comes before '3'.
                    int result = temp1.substring(0, indexEnd).compareTo("1.0.3");
                    if (result > 0) {
                        bool = true;
                    }
                } else if (!isHLPSCP1()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.indexOf("_", 11);
                    int indexEnd = MainApp.getInstance().firmvareVersion.indexOf("_", 16);
                    int result = compareVersion(MainApp.getInstance().firmvareVersion.substring(indexStart + 2, indexEnd), "1.6.8.3");
                    if (result > 0) {
                        bool = true;
                    }
                } else if (isHLPSCP1_XH()) {
                    return false;
                } else if (isHLPSCP1_HBS()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.lastIndexOf("_");
                    // Drops everything from the last underscore onward, then starts two characters
                    // after the underscore before it. For "X_V1.1.6_Y" that gives "1.1.6", which
                    // is above "1.1.5".
                    String temp1 = MainApp.getInstance().firmvareVersion.substring(0, indexStart);
                    int indexEnd = temp1.lastIndexOf("_");
                    int result = temp1.substring(indexEnd + 2).compareTo("1.1.5");
                    if (result > 0) {
                        bool = true;
                    }
                } else if (isHLPSCP1_ZJB()) {
                    int indexStart = MainApp.getInstance().firmvareVersion.lastIndexOf("_");
                    String temp1 = MainApp.getInstance().firmvareVersion.substring(0, indexStart);
                    int indexEnd = temp1.lastIndexOf("_");
                    int result = temp1.substring(indexEnd + 2).compareTo("1.1.7");
                    if (result > 0) {
                        bool = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean isFirmNewestVersion() {
        boolean bool = true;
        // HLH4 returns true without parsing. Other devices outside the H3 family return false.
        // Every other H3 device, including the HLPSCP types, is parsed with the HLH3 offsets and
        // must be strictly above 1.6.5.
        if (!isH4()) {
            if (!isH3()) {
                return false;
            } else {
                try {
                    int indexStart = MainApp.getInstance().firmvareVersion.indexOf("_", 11);
                    int indexEnd = MainApp.getInstance().firmvareVersion.indexOf("_", 16);
                    int result = compareVersion(MainApp.getInstance().firmvareVersion.substring(indexStart + 2, indexEnd), "1.6.5");
                    if (result <= 0) {
                        bool = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bool = false;
                }
            }
        }
        return bool;
    }

    public boolean isFirmCanReadCache() {
        boolean bool = true;
        if (!InitialDtoMachineInfo.getInstance().isCardBinded()) {
            return false;
        } else if (isH4() || isHLPSCP1_ZJB_2() || isHLPSCP2()) {

        } else if (!isH3()) {
            return false;
        } else if (isHLPSCP1()) {
            if (isHLPSCP1_XH()) {
                return false;
            } else {
                return true;
            }
        } else {
            try {
                int indexStart = MainApp.getInstance().firmvareVersion.indexOf("_", 11);
                int indexEnd = MainApp.getInstance().firmvareVersion.indexOf("_", 16);
                int result = compareVersion(MainApp.getInstance().firmvareVersion.substring(indexStart + 2, indexEnd), "1.6.6.1");
                if (result <= 0) {
                    bool = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
        }
        return bool;
    }

    public boolean canGetLocation() {
        return isH3() || getMachineVer() == MachineVersion.L600;
    }

    public boolean isHLPSCP1() {
        // Covers plain HLPSCP1, ZJB and XH but not HLPSCP1_ZJB_2, which has its own branches
        // above.
        return (getMachineVer() == MachineVersion.HLPSCP1 || isHLPSCP1_ZJB() || isHLPSCP1_XH());
    }

    public boolean isH1H2() {
        return (isH1() || isH2());
    }

    public boolean isHLPSCP1_HBS() {
        // Despite the suffix, this matches only the plain HLPSCP1 version value.
        return getMachineVer() == MachineVersion.HLPSCP1;
    }

    public boolean isHLPSCP1_ZJB() {
        return getMachineVer() == MachineVersion.HLPSCP1_ZJB;
    }

    public boolean isHLPSCP1_ZJB_2() {
        return getMachineVer() == MachineVersion.HLPSCP1_ZJB_2;
    }

    public boolean isHLPSCP2() {
        return getMachineVer() == MachineVersion.HLPSCP2;
    }

    public boolean isHLPSCP1_XH() {
        return getMachineVer() == MachineVersion.HLPSCP1_XH;
    }


    public boolean isH4() {
        return (getMachineVer() == MachineVersion.HLH4);
    }

    public boolean isH3() {
        return (getMachineVer() == MachineVersion.HLH3 || isHLPSCP1() || isH4() || isHLPSCP1_ZJB_2() || isHLPSCP2());
    }

    public boolean isH2() {
        return (getMachineVer() == MachineVersion.HLH2);
    }

    public boolean isH1() {
        return (getMachineVer() == MachineVersion.HLH1);
    }

    public boolean isShouXin() {
        return getMachineVer() == MachineVersion.W97;
    }

    public boolean isL600() {
        // Also true for W97, so a device that isShouXin reports is counted as L600 here as well.
        return getMachineVer() == MachineVersion.L600 || getMachineVer() == MachineVersion.W97;
    }

    public static synchronized InitialDtoMachineInfo getInstance() {
        if (null == minitialDtoMachineInfo) {
            minitialDtoMachineInfo = new InitialDtoMachineInfo();
        }
        return minitialDtoMachineInfo;
    }

    public boolean isDeviceCanUse(Activity activity) {
        // Checks run in order, and only the first failing check shows its warning: connection,
        // then binding, then support (the H3 family except XH).
        boolean canUse = true;
        if (!isBeidouConnected()) {
            DialogUtil.showWarningDialog(activity, "请先连接设备", null);
            canUse = false;
        } else if (!isCardBinded()) {
            DialogUtil.showWarningDialog(activity, "请先绑定设备", null);
            canUse = false;
        } else if (!isH3() || isHLPSCP1_XH()) {
            DialogUtil.showWarningDialog(activity, "该设备不支持此功能", null);
            canUse = false;
        }
        return canUse;
    }

    //判断北斗连接状态
    public boolean isBeidouConnected() {
        return MainApp.getInstance().isBeidouConnectNormal;
    }

    //判断是否绑定
    public boolean isCardBinded() {
        // Treats any state other than these four as bound, so a new CommunicationStates value
        // counts as bound unless it is added here.
        return MainApp.getInstance().communicationState != CommunicationStates.BleSearching
                && MainApp.getInstance().communicationState != CommunicationStates.NotConnectBle
                && MainApp.getInstance().communicationState != CommunicationStates.Logining
                && MainApp.getInstance().communicationState != CommunicationStates.Login_OverTime;
    }

    public int getRdCardFreq() {
        // Kept in SharedPreferences instead of a field, so it survives reset and app restarts.
        return SharedPreferencesUtils.getInt("rdCardFreq");
    }

    public void setRdCardFreq(int rdCardFreq) {
        SharedPreferencesUtils.put("rdCardFreq", rdCardFreq);
    }


    public CardLocationDto getMcardLocationDto() {
        if (mcardLocationDto != null) {
            try {
                // Expires the cached location when CalendarUtils.CompareTime reports more than 300
                // between its timestamp and getInsureTime. The entry is cleared on read, and a
                // parse failure keeps the cached value.
                if (CalendarUtils.CompareTime(BdCommonMethod.cast6ByteTimToTimeStr(mcardLocationDto.getTimeHex()), CalendarUtils.getInsureTime()) > 300) {
                    mcardLocationDto = null;
                    //这个缓存失效了
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mcardLocationDto;
    }

    public void setMcardLocationDto(CardLocationDto mcardLocationDto) {
        this.mcardLocationDto = mcardLocationDto;
    }

    public CardZdxxDto getCardZdxxDto() {
        return mcardZdxxDto;
    }

    public void setCardZdxxDto(CardZdxxDto mcardZdxxDto) {
        this.mcardZdxxDto = mcardZdxxDto;
    }

    public int getKeyMode() {
        return keyMode;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }

}
