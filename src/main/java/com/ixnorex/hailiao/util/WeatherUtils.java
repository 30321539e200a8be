/*
 * Turns colon-prefixed strings and numbers into Chinese weather labels. getArea keeps the part
 * before the first colon, getWeather parses the part after it as a weather-condition code, and
 * getWindDirection maps a bearing in degrees to a compass direction. The three are independent
 * static helpers with no shared state. Each falls back to 未知 when it cannot match its input.
 */
package com.ixnorex.hailiao.util;

public class WeatherUtils {
    /**
     * Returns the text before the first colon, so "abc:def" gives "abc". With no colon, 未知 is
     * returned instead. A null argument throws NullPointerException at indexOf.
     */
    public static String getArea(String cityname) {
        String cityCode = "未知";
        int pos = cityname.indexOf(":");

        if (pos != -1) {
            cityCode = cityname.substring(0, pos);
            String cityName = cityname.substring(pos);
        }

        return cityCode;
    }

    /**
     * Accepts either a bare code such as "305" or a prefixed one such as "x:305", and both give
     * 小雨.
     */
    public static String getWeather(String weather) {
        int pos = weather.indexOf(":");
        // Only the first colon counts, so everything after it, including any later colon, must
        // parse as an integer.
        if (pos != -1) {
            String code = weather.substring(0, pos + 1);
            weather = weather.substring(pos + 1);
        }
        String weatherType = "";
        // Throws NumberFormatException if the remaining text is empty, has spaces or is not a
        // whole number; for example, "x:" leaves an empty string.
        int weather_code = Integer.parseInt(weather);
        // Codes are grouped by hundreds: 1xx sky cover, 2xx wind strength, 3xx rain, 4xx snow, 5xx
        // mist, haze and dust, and 9xx hot or cold.
        switch (weather_code) {
            case 100:
                weatherType = weatherType + "晴";
                break;
            case 101:
                weatherType = weatherType + "多云";
                break;
            case 102:
                weatherType = weatherType + "少云";
                break;
            case 103:
                weatherType = weatherType + "晴间多云";
                break;
            case 104:
                weatherType = weatherType + "阴";
                break;
            case 200:
                weatherType = weatherType + "有风";
                break;
            case 201:
                weatherType = weatherType + "平静";
                break;
            case 202:
                weatherType = weatherType + "微风";
                break;
            case 203:
                weatherType = weatherType + "和风";
                break;
            case 204:
                weatherType = weatherType + "清风";
                break;
            case 205:
                weatherType = weatherType + "强风/劲风";
                break;
            case 206:
                weatherType = weatherType + "疾风";
                break;
            case 207:
                weatherType = weatherType + "大风";
                break;
            case 208:
                weatherType = weatherType + "烈风";
                break;
            case 209:
                weatherType = weatherType + "风暴";
                break;
            case 210:
                weatherType = weatherType + "狂爆风";
                break;
            case 211:
                weatherType = weatherType + "飓风";
                break;
            case 212:
                weatherType = weatherType + "龙卷风";
                break;
            case 213:
                weatherType = weatherType + "热带风暴";
                break;
            case 300:
                weatherType = weatherType + "阵雨";
                break;
            case 301:
                weatherType = weatherType + "强阵雨";
                break;
            case 302:
                weatherType = weatherType + "雷阵雨";
                break;
            case 303:
                weatherType = weatherType + "强雷阵雨";
                break;
            case 304:
                weatherType = weatherType + "雷阵雨伴有冰雹";
                break;
            case 305:
                weatherType = weatherType + "小雨";
                break;
            case 306:
                weatherType = weatherType + "中雨";
                break;
            case 307:
                weatherType = weatherType + "大雨";
                break;
            case 308:
                weatherType = weatherType + "极端降雨";
                break;
            case 309:
                weatherType = weatherType + "毛毛雨/细雨";
                break;
            case 310:
                weatherType = weatherType + "暴雨";
                break;
            case 311:
                weatherType = weatherType + "大暴雨";
                break;
            case 312:
                weatherType = weatherType + "特大暴雨";
                break;
            case 313:
                weatherType = weatherType + "冻雨";
                break;
            case 400:
                weatherType = weatherType + "小雪";
                break;
            case 401:
                weatherType = weatherType + "中雪";
                break;
            case 402:
                weatherType = weatherType + "大雪";
                break;
            case 403:
                weatherType = weatherType + "暴雪";
                break;
            case 404:
                weatherType = weatherType + "雨夹雪";
                break;
            case 405:
                weatherType = weatherType + "雨雪天气";
                break;
            case 406:
                weatherType = weatherType + "阵雨夹雪";
                break;
            case 407:
                weatherType = weatherType + "阵雪";
                break;

            case 500:
                weatherType = weatherType + "薄雾";
                break;
            case 501:
                weatherType = weatherType + "雾";
                break;
            case 502:
                weatherType = weatherType + "霾";
                break;
            case 503:
                weatherType = weatherType + "扬沙";
                break;
            case 504:
                weatherType = weatherType + "浮尘";
                break;
            case 507:
                weatherType = weatherType + "沙尘暴";
                break;
            case 508:
                weatherType = weatherType + "强沙尘暴";
                break;

            case 900:
                weatherType = weatherType + "热";
                break;
            case 901:
                weatherType = weatherType + "冷";
                break;
            case 999:
                weatherType = weatherType + "未知";
                break;
            // Any integer not listed, such as 505 or 0, yields 未知, the same as code 999.
            default:
                weatherType = weatherType + "未知";
        }
        return weatherType;
    }

    /**
     * Takes a bearing in whole degrees, with 0 as north, turning clockwise. Exact multiples of 90
     * give a single direction, and anything strictly between them gives that quadrant's
     * two-character name, so 45 gives 东北 and 200 gives 西南.
     */
    public static String getWindDirection(int weather) {
        String weatherType;

        switch (weather) {
            case 0:
                weatherType = "北";
                break;
            case 90:
                weatherType = "东";
                break;
            case 180:
                weatherType = "南";
                break;
            case 270:
                weatherType = "西";
                break;
            // 360 is treated like 0, so both ends of the range name north.
            case 360:
                weatherType = "北";
                break;

            // Values below 0 or above 360, such as -10 or 400, match no range and yield 未知.
            default:
                if (weather > 0 && weather < 90) {
                    weatherType = "东北";
                } else if (weather > 90 && weather < 180) {
                    weatherType = "东南";
                } else if (weather > 180 && weather < 270) {
                    weatherType = "西南";
                } else if (weather > 270 && weather < 360) {
                    weatherType = "西北";
                } else
                    weatherType = "未知";
        }
        return weatherType;
    }
}
