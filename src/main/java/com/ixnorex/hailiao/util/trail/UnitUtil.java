/*
 * Converts a speed to km/h and rounds doubles to two decimals half-up.
 */
package com.ixnorex.hailiao.util.trail;

import com.ixnorex.hailiao.util.LogUtils;

import java.math.BigDecimal;

/**
 * 数据单位转换工具类
 *
 */
public class UnitUtil {

    /**
     * 角度/秒转千米/小时
     * @param dmsSpeed
     * @return
     */
    public static Double dmsSpeedToKmh(Double dmsSpeed){
        // Same as multiplying by 0.36, so 10.0 gives 3.6; a null argument throws on unboxing here.
        Double speedHour = dmsSpeed * 36.0 / 10.0 / 10.0;
        return roundIng(speedHour);
    }

    /**
     * 保留2位小数
     * @param distance
     * @return
     */
    public static Double roundIng(Double distance){
        //保留2位小数
        Double distanceBack = 0d;
        try {
            // Uses the double's exact binary value, so 2.675 gives 2.67; null, NaN or infinity
            // throws and 0.0 is returned.
            BigDecimal bd = new BigDecimal(distance);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            distanceBack = bd.doubleValue();
        } catch (Exception e) {
            LogUtils.e("错误值" + distance);
            e.printStackTrace();
        }

        return distanceBack;
    }
}
