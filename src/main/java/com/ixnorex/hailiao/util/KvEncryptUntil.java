/*
 * Maps hex text character by character through a fixed substitution table; enCryptHexString and
 * deCryptHexString do the same thing.
 */
package com.ixnorex.hailiao.util;

import java.util.HashMap;
import java.util.Map;

public class KvEncryptUntil {


    /**
     * The uppercase digits are swapped in pairs (1 and B, 3 and 0, and so on), so applying the
     * table twice returns the input; lowercase a to f map like their uppercase forms, and output
     * is always uppercase.
     */
    private static final Map<String, String> kvMap = new HashMap<String, String>() {


        {
            put("1", "B");
            put("B", "1");
            put("2", "C");
            put("C", "2");
            put("3", "0");
            put("0", "3");
            put("4", "E");
            put("E", "4");
            put("5", "D");
            put("D", "5");
            put("6", "9");
            put("9", "6");
            put("7", "F");
            put("F", "7");
            put("8", "A");
            put("A", "8");
            put("a", "8");
            put("b", "1");
            put("c", "2");
            put("d", "5");
            put("e", "4");
            put("f", "7");
        }
    };

    /**
     * 加密hex string，逐个16进制字符按映射表替换
     * @param hexStr hex string
     *
     * @return hex string
     */
    public static String enCryptHexString(String hexStr) {

      String enCryHex = "";
        // Example: "1A" becomes "B8", and "B8" turns back into "1A".
        for (int i = 0; i <  hexStr.getBytes().length; i++) {

            enCryHex +=  kvMap.get( hexStr.substring(i, i+1));

        }

        return enCryHex;
    }

    /**
     * 解密hex string 密文解密
     * @param hexStr 需要解密的hex string
     *
     * @return hex string
     */
    public static String deCryptHexString(String hexStr) {

        String enCryHex = "";
        // Identical to enCryptHexString: because the table swaps in pairs, the same lookup undoes
        // it.
        for (int i = 0; i <  hexStr.getBytes().length; i++) {

            enCryHex +=  kvMap.get( hexStr.substring(i, i+1));

        }

        return enCryHex;
    }

}
