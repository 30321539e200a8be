/*
 * Builds fixed sample lists for insurance and refresh-frequency screens. Nothing is fetched, and
 * each call creates new objects.
 */
package com.ixnorex.hailiao.dto.insure;

import java.util.ArrayList;
import java.util.List;

public class DataServer {
    private static final String SAMPLE_AVATAR_LINK = "https://avatars.example/u/1?v=3&s=460";
    private static final String SAMPLE_USER_NAME = "SampleUser";

    private DataServer() {
    }

    /**
     * 首页保险产品集合
     */
    public static List<InsureMain> getSampleData(int lenth) {
        // Returns lenth entries that all share one fixed name; zero or a negative count gives an
        // empty list.
        List<InsureMain> list = new ArrayList<InsureMain>();
        for (int i = 0; i < lenth; i++) {
            InsureMain status = new InsureMain();
            status.setName("支付宝");
            status.setDeadline("https://avatars.example/u/1?v=3&s=460" + "https://avatars.example/u/1?v=3&s=460");
            list.add(status);
        }
        return list;
    }


    /**
     * 设置刷新频率
     */
    public static List<InsureMain> getTrailRecordModeData() {
        // The first entry is a label row with no frequency and no checkbox; the entries after it
        // are the choices.
        List<InsureMain> list = new ArrayList<InsureMain>();
        InsureMain status = new InsureMain();
        status.setName("自动刷新位置频度");
        // 设置是否有 checkbox
        status.setShowCheckbox(false);

        InsureMain status2 = new InsureMain();
        // Frequencies are in seconds: 120 / 60 = 2, matching the "2分钟" label, and 3600 gives 60
        // minutes.
        status2.setFreq(120);
        status2.setName("2分钟");

        InsureMain status3 = new InsureMain();
        status3.setFreq(300);
        status3.setName("5分钟");

        InsureMain status4 = new InsureMain();
        status4.setFreq(600);
        status4.setName("10分钟");

        InsureMain status5 = new InsureMain();
        status5.setFreq(1800);
        status5.setName("30分钟");

        InsureMain status6 = new InsureMain();
        status6.setFreq(3600);
        status6.setName("60分钟");


        // List order is display order: the label row first, then ascending frequency.
        list.add(status);
        list.add(status2);
        list.add(status3);
        list.add(status4);
        list.add(status5);
        list.add(status6);

        return list;
    }

    /**
     * 保险信息
     */
    public static List<String> getStrData() {
        List<String> list = new ArrayList<String>();
        String str;
        // Twenty items alternate: even indices 0, 2, ... 18 get SAMPLE_USER_NAME and odd ones get
        // SAMPLE_AVATAR_LINK, ten of each.
        for (int i = 0; i < 20; i++) {
            str = SAMPLE_AVATAR_LINK;//保险信息描述
            if (i % 2 == 0) {
                str = SAMPLE_USER_NAME;//保险信息
            }
            list.add(str);
        }
        return list;
    }

}
