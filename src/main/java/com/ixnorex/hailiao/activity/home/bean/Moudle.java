/*
 * Describes one home-screen module tile. It has integer type codes 0 to 41, tables of display
 * names and drawable icons indexed by those codes, and a small mutable bean holding a tile's type,
 * icon, name and checked flag. A caller builds a bean from a type code, then fills in icon and
 * name separately, because the constructors do not set the icon. Equality depends only on the type
 * code, so list lookups treat two tiles of the same type as the same tile, whatever their icon,
 * name or checked state.
 */
package com.ixnorex.hailiao.activity.home.bean;

import com.ixnorex.hailiao.R;

public class Moudle {
    /**
     * 加号
     */
    public static final int PLUS = 0;
    /**
     * 海聊商城
     */
    public static final int MALL = 1;
    /**
     * iM@通讯
     */
    public static final int HI = 2;
    /**
     * 我的轨迹
     */
    public static final int TRACK = 3;
    /**
     * 户外保险
     */
    public static final int INSURANCE = 4;
    public static final int VIP = 5;
    /**
     * 卫星消息
     */
    public static final int DEVICE = 6;
    /**
     * 使用指南
     */
    public static final int GUIDE = 7;
    /**
     * 定位上报
     */
    public static final int LOCATIONUPLOAD = 8;
    /**
     * 一键报平安
     */
    public static final int SENDSAFE = 9;
    /**
     * 意见反馈
     */
    public static final int ADVICE = 10;
    /**
     * 离线地图
     */
    public static final int OFFLINEMAP = 11;
    /**
     * SOS设置
     */
    public static final int SOS = 12;
    /**
     * 天气查询
     */
    public static final int WEATHER = 13;
    /**
     * 微博
     */
    public static final int WEIBO = 14;
    /**
     * 位置直播
     */
    public static final int LOCATION_TRACKING = 15;
    /**
     * 组队位置共享
     */
    public static final int TEAM_SHARE_LOCATION = 16;
    /**
     * 记录轨迹
     */
    public static final int TRAIL_RECORD = 17;

    /**
     * 数据上报状态
     */
    public static final int DEVICE_STATE = 18;

    /**
     * 一键报平安
     */
    public static final int HOME_SAVE = 19;
    /**
     * 客服
     */
    public static final int HELP_PLATFORM = 20;

    /**
     * 紧急联系人
     */
    public static final int CONTACT_SOS = 21;

    /**
     * 报平安设置
     */
    public static final int CONTACT_SAFETY = 22;
    /**
     * 户外宝 H3
     */
    public static final int MACHINE_H3 = 23;
    /**
     * 户外宝增强版 H3 plus
     */
    public static final int MACHINE_H3_PLUS = 24;
    /**
     * 自驾宝
     */
    public static final int MACHINE_CAR = 25;
    /**
     * 海上宝
     */
    public static final int MACHINE_BOAD = 26;
    /**
     * 海上宝2
     */
    public static final int MACHINE_BOAD_2 = 41;
    /**
     * 户外宝Pro
     */
    public static final int MACHINE_P1 = 27;
    /**
     * 户外宝 自驾宝 H1  H2
     */
    public static final int MACHINE_H1_OR_H2 = 28;
    /**
     * XT LITE 海聊版
     */
    public static final int MACHINE_SATELLITE_PHONE = 29;
    /**
     * 卫星网络设备
     */
    public static final int MACHINE_SATELLITE_WIFI = 30;
    /**
     * 铱星设备
     */
    public static final int MACHINE_SATELLITE_IRIDIUM = 31;
    /**
     * 解除绑定
     */
    public static final int SATELLITE_PHONE_BIND = 32;
    /**
     * 保险理赔协助
     */
    public static final int INSURANCE_CLAIMS = 33;
    /**
     * 外置设备
     */
    public static final int EXTENSION = 34;
    /**
     * 轨迹导航
     */
    public static final int TRACK_NAVIGATION = 35;
    /**
     * 组队位置共享
     */
    public static final int PUBLIC_SHARE_LOCATION = 36;
    /**
     * 资费及余额
     */
    public static final int PRICE_BALANCE = 37;
    /**
     * 自驾宝2
     */
    public static final int MACHINE_CAR_2 = 38;
    /**
     * 无线雷达
     */
    public static final int RADAR = 39;
    /**
     * 设置
     */
    public static final int SETTING = 40;




    /**
     * Positions line up with the type constants above: MOUDLE_NAMES[1] is the name for MALL = 1,
     * and because MACHINE_BOAD_2 = 41, its name 海上宝2 sits last rather than next to MACHINE_BOAD.
     * The 42 entries cover codes 0 through 41. A new type must be appended at the index equal to
     * its value, since inserting in the middle would shift every later name onto the wrong code.
     */
    public static final String[] MOUDLE_NAMES = new String[]{
             "编辑",
            "海聊商城",
            "网络信箱",
            "我的轨迹",
            "户外保险",
            "通信资费",
            "卫星消息",
            "使用指南",
            "位置直播",
            "一键报平安",
            "意见反馈",
            "循迹导航",
            "紧急SOS",
            "天气查询",
            "发微博",
            "位置直播",
            "组队位置共享",
            "记录轨迹",
            "设备状态",
            "一键报平安",
            "救援服务卡",
            "SOS设置",
            "报平安设置",
            "户外宝",
            "户外宝增强版",
            "自驾宝",
            "海上宝",
            "户外宝Pro",
            "H1/H2",
            "XT LITE 海聊版",
            "卫星网络设备",
            "铱星设备",
            "解除绑定",
            "保险理赔协助",
            "外置设备",
            "轨迹导航",
            "组队位置共享",
            "资费及余额",
            "自驾宝2",
            "无线雷达",
            "设置",
            "海上宝2"};

    /**
     * Parallel to MOUDLE_NAMES, with the same 42 positions, so entry n is the drawable for code n.
     * Several codes reuse one drawable, for example btn_home_empty at 8 and 9 and btn_home_map at
     * 11 and 35. Keep its length and order matched to MOUDLE_NAMES when adding a type.
     */
    public static final int[] HOME_ICON = {
            R.drawable.select_plus,
            R.drawable.btn_home_shop,
            R.drawable.btn_home_message,
            R.drawable.btn_home_mytrack,
            R.drawable.btn_home_insurance,
            R.drawable.btn_home_vip,
            R.drawable.btn_home_sms,
            R.drawable.btn_home_guide,
            R.drawable.btn_home_empty,
            R.drawable.btn_home_empty,
            R.drawable.btn_home_feedback,
            R.drawable.btn_home_map,
            R.drawable.btn_home_sos,
            R.drawable.btn_home_weather,
            R.drawable.btn_home_weibo,
            R.drawable.btn_home_trackupload,
            R.drawable.btn_home_group,
            R.drawable.btn_home_tracking,
            R.drawable.btn_home_dev,
            R.drawable.btn_home_ok,
            R.drawable.btn_home_coordinate,
            R.drawable.btn_home_sos2,
            R.drawable.btn_home_ok2,
            R.drawable.btn_device_outdoor_treasure,
            R.drawable.btn_device_enhanced_version,
            R.drawable.btn_device_drive_treasure,
            R.drawable.btn_device_sea_treasure,
            R.drawable.btn_device_outdoor_treasure_por,
            R.drawable.btn_device_h1andh2,
            R.drawable.btn_device_xt_lite,
            R.drawable.btn_device_the_forthcoming,
            R.drawable.btn_device_the_forthcoming,
            R.drawable.btn_home_satellite_phone,
            R.drawable.btn_home_insurance,
            R.drawable.btn_home_equipment,
            R.drawable.btn_home_map,
            R.drawable.btn_home_group,
            R.drawable.btn_home_vip,
            R.drawable.btn_device_drive_treasure2,
            R.drawable.btn_home_radar,
            R.drawable.btn_home_set_up,
            R.drawable.btn_device_sea_treasure2


    };
    /**
     * Holds only 20 entries, for codes 0 (PLUS) through 19 (HOME_SAVE), and they repeat the start
     * of HOME_ICON. Indexing it with a code of 20 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] EDIT_ICON = {
            R.drawable.select_plus,
            R.drawable.btn_home_shop,
            R.drawable.btn_home_message,
            R.drawable.btn_home_mytrack,
            R.drawable.btn_home_insurance,
            R.drawable.btn_home_vip,
            R.drawable.btn_home_sms,
            R.drawable.btn_home_guide,
            R.drawable.btn_home_empty,
            R.drawable.btn_home_empty,
            R.drawable.btn_home_feedback,
            R.drawable.btn_home_map,
            R.drawable.btn_home_sos,
            R.drawable.btn_home_weather,
            R.drawable.btn_home_weibo,
            R.drawable.btn_home_trackupload,
            R.drawable.btn_home_group,
            R.drawable.btn_home_tracking,
            R.drawable.btn_home_dev,
            R.drawable.btn_home_ok
    };


    /**
     * Holds one of the constants above, and it is the only field equals compares.
     */
    private int type;
    /**
     * Drawable resource id; neither constructor sets it, so it stays 0 until setIcon is called.
     */
    private int icon;
    /**
     * Display text; stays null after the two-argument constructor until setMoudleName is called.
     */
    private String moudleName;
    /**
     * Selection flag; equals ignores it, so toggling it never changes whether two tiles match.
     */
    private boolean ischecked;

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Because equals reads only type, an instance built this way can serve as a probe for contains
     * or indexOf on a list of fully filled tiles.
     */
    public Moudle(int type, boolean ischecked) {
        this.type = type;
        this.ischecked = ischecked;
    }

    /**
     * Sets the name directly; icon still starts at 0.
     */
    public Moudle(String moudleName, int type, boolean ischecked) {
        this.moudleName = moudleName;
        this.type = type;
        this.ischecked = ischecked;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-Moudle arguments give false through instanceof. For example, a tile of type
        // 1 named 海聊商城 equals new Moudle(1, false), which has no name.
        return obj instanceof Moudle && getType() == ((Moudle) obj).getType();
    }


}
