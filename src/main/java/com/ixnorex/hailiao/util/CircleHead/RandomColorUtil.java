/*
 * Maps an integer to one of seven fixed colors, or a grey with partial alpha, and lazily creates
 * one shared Random for picking such integers; the last color chosen also stays in the public
 * static field.
 */
package com.ixnorex.hailiao.util.CircleHead;

import android.graphics.Color;

import java.util.Random;

public class RandomColorUtil {
    private  static Random random;
    public static int color;
    
    /**
     * Creates the Random on the first call while holding the class lock, then returns the same
     * instance on every later call.
     */
    public static Random getRandom() {
        if (random == null) {
            synchronized (RandomColorUtil.class) {
                if (random == null) {
                    random = new Random();
                }
            }
        }
        return random;
    }
    
    /**
     * Takes the absolute value of a random int modulo mod, so getRandomInt(7) gives a value for
     * RandomColor; a mod of zero throws ArithmeticException.
     */
    public static int getRandomInt(int mod) {
        return Math.abs(getRandom().nextInt())%mod;
    }

    public static int RandomColor(int ran) {
        // Only exactly 7 takes the grey here, while 14 gives 14 % 7 = 0 and so the first color.
        if (ran == 7)
            color = 0x84787878;
        else
            switch (ran% 7) {
                case 0:
                    color = Color.parseColor("#6481fd");
                    break;
                case 1:
                    color = Color.parseColor("#9844ff");
                    break;
                case 2:
                    color = Color.parseColor("#ffd615");
                    break;
                case 3:
                    color = Color.parseColor("#15b5ff");
                    break;
                case 4:
                    color = Color.parseColor("#fc82fd");
                    break;
                case 5:
                    color = Color.parseColor("#ff7a3f");
                    break;
                case 6:
                    color = Color.parseColor("#34d0b8");
                    break;
                case 7:
                    color = Color.parseColor("#6481fd");
                    break;
                // Reached for negative input, because Java's % keeps the sign: -3 % 7 is -3.
                default:
                    color = 0x84787878;
                    break;
            }
        return color;
    }
}
