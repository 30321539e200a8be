/*
 * Maps between three families of 35 drawable resources, the icom_radar, android and circle images,
 * each numbered 1 to 35, and picks random ones. getAvatar and getCircleAvatar convert an
 * icom_radar id to the android id with the same number and back, and getRandomCircleAvatar returns
 * a random icom_radar id. getAvatarByNum and getCircleAvatarByNum turn a number into an android or
 * circle id. getRandomAvatar yields such a number, not a resource id. No state is kept between
 * calls, and each method that draws at random creates its own Random.
 */
package com.ixnorex.hailiao.util;

import com.ixnorex.hailiao.R;

import java.util.Random;

/**
 * getAvatar and getCircleAvatar switch on R.drawable fields, which Java accepts as case labels
 * only while those fields are compile-time constants.
 */
public class AvatarUtil {

    /**
     * Returns the drawable id of a random icom_radar image. nextInt(35) gives 0 to 34, and the
     * switch shifts it up by one, so 0 selects icom_radar_1 and 34 selects icom_radar_35.
     */
    public static int getRandomCircleAvatar() {
        Random r = new Random();
        // The bound must match the number of cases below: raising it past 35 would leave the new
        // values without a case, and they would return the icom_radar_1 default.
        int num = r.nextInt(35);
        int id = R.drawable.icom_radar_1;
        // Case n returns icom_radar_(n+1). This is the only switch in the class where the index is
        // offset by one; the number-based methods map k straight to image k.
        switch (num) {
            case 0:
                id = R.drawable.icom_radar_1;
                break;
            case 1:
                id = R.drawable.icom_radar_2;
                break;
            case 2:
                id = R.drawable.icom_radar_3;
                break;
            case 3:
                id = R.drawable.icom_radar_4;
                break;
            case 4:
                id = R.drawable.icom_radar_5;
                break;
            case 5:
                id = R.drawable.icom_radar_6;
                break;
            case 6:
                id = R.drawable.icom_radar_7;
                break;
            case 7:
                id = R.drawable.icom_radar_8;
                break;
            case 8:
                id = R.drawable.icom_radar_9;
                break;
            case 9:
                id = R.drawable.icom_radar_10;
                break;
            case 10:
                id = R.drawable.icom_radar_11;
                break;
            case 11:
                id = R.drawable.icom_radar_12;
                break;
            case 12:
                id = R.drawable.icom_radar_13;
                break;
            case 13:
                id = R.drawable.icom_radar_14;
                break;
            case 14:
                id = R.drawable.icom_radar_15;
                break;
            case 15:
                id = R.drawable.icom_radar_16;
                break;
            case 16:
                id = R.drawable.icom_radar_17;
                break;
            case 17:
                id = R.drawable.icom_radar_18;
                break;
            case 18:
                id = R.drawable.icom_radar_19;
                break;
            case 19:
                id = R.drawable.icom_radar_20;
                break;
            case 20:
                id = R.drawable.icom_radar_21;
                break;
            case 21:
                id = R.drawable.icom_radar_22;
                break;
            case 22:
                id = R.drawable.icom_radar_23;
                break;
            case 23:
                id = R.drawable.icom_radar_24;
                break;
            case 24:
                id = R.drawable.icom_radar_25;
                break;
            case 25:
                id = R.drawable.icom_radar_26;
                break;
            case 26:
                id = R.drawable.icom_radar_27;
                break;
            case 27:
                id = R.drawable.icom_radar_28;
                break;
            case 28:
                id = R.drawable.icom_radar_29;
                break;
            case 29:
                id = R.drawable.icom_radar_30;
                break;
            case 30:
                id = R.drawable.icom_radar_31;
                break;
            case 31:
                id = R.drawable.icom_radar_32;
                break;
            case 32:
                id = R.drawable.icom_radar_33;
                break;
            case 33:
                id = R.drawable.icom_radar_34;
                break;
            case 34:
                id = R.drawable.icom_radar_35;
                break;
                
        }
        // Every draw from 0 to 34 has a case, so the result is always one of the 35 icom_radar
        // ids.
        return id;
    }

    /**
     * Converts an icom_radar id to the android id with the same number, so icom_radar_12 becomes
     * android12. Any other value falls back to android1, including an android id passed by
     * mistake, so unknown input cannot be told apart from icom_radar_1.
     */
    public static int getAvatar(int responseId) {
        // Fallback for ids that match no case.
        int id = R.drawable.android1;
        // The labels run from icom_radar_1 to icom_radar_35 with one android id each. Adding a
        // 36th image means adding a case here and in getCircleAvatar and getRandomCircleAvatar,
        // and raising every 35 bound in this class.
        switch (responseId) {
            case R.drawable.icom_radar_1:
                id = R.drawable.android1;
                break;
            case R.drawable.icom_radar_2:
                id = R.drawable.android2;
                break;
            case R.drawable.icom_radar_3:
                id = R.drawable.android3;
                break;
            case R.drawable.icom_radar_4:
                id = R.drawable.android4;
                break;
            case R.drawable.icom_radar_5:
                id = R.drawable.android5;
                break;
            case R.drawable.icom_radar_6:
                id = R.drawable.android6;
                break;
            case R.drawable.icom_radar_7:
                id = R.drawable.android7;
                break;
            case R.drawable.icom_radar_8:
                id = R.drawable.android8;
                break;
            case R.drawable.icom_radar_9:
                id = R.drawable.android9;
                break;
            case R.drawable.icom_radar_10:
                id = R.drawable.android10;
                break;
            case R.drawable.icom_radar_11:
                id = R.drawable.android11;
                break;
            case R.drawable.icom_radar_12:
                id = R.drawable.android12;
                break;
            case R.drawable.icom_radar_13:
                id = R.drawable.android13;
                break;
            case R.drawable.icom_radar_14:
                id = R.drawable.android14;
                break;
            case R.drawable.icom_radar_15:
                id = R.drawable.android15;
                break;
            case R.drawable.icom_radar_16:
                id = R.drawable.android16;
                break;
            case R.drawable.icom_radar_17:
                id = R.drawable.android17;
                break;
            case R.drawable.icom_radar_18:
                id = R.drawable.android18;
                break;
            case R.drawable.icom_radar_19:
                id = R.drawable.android19;
                break;
            case R.drawable.icom_radar_20:
                id = R.drawable.android20;
                break;
            case R.drawable.icom_radar_21:
                id = R.drawable.android21;
                break;
            case R.drawable.icom_radar_22:
                id = R.drawable.android22;
                break;
            case R.drawable.icom_radar_23:
                id = R.drawable.android23;
                break;
            case R.drawable.icom_radar_24:
                id = R.drawable.android24;
                break;
            case R.drawable.icom_radar_25:
                id = R.drawable.android25;
                break;
            case R.drawable.icom_radar_26:
                id = R.drawable.android26;
                break;
            case R.drawable.icom_radar_27:
                id = R.drawable.android27;
                break;
            case R.drawable.icom_radar_28:
                id = R.drawable.android28;
                break;
            case R.drawable.icom_radar_29:
                id = R.drawable.android29;
                break;
            case R.drawable.icom_radar_30:
                id = R.drawable.android30;
                break;
            case R.drawable.icom_radar_31:
                id = R.drawable.android31;
                break;
            case R.drawable.icom_radar_32:
                id = R.drawable.android32;
                break;
            case R.drawable.icom_radar_33:
                id = R.drawable.android33;
                break;
            case R.drawable.icom_radar_34:
                id = R.drawable.android34;
                break;
            case R.drawable.icom_radar_35:
                id = R.drawable.android35;
                break;
        }
        return id;
    }


    /**
     * Reverse of getAvatar: android12 becomes icom_radar_12. Unlike getAvatar, an id that matches
     * no case is returned unchanged, so an icom_radar id or any other drawable comes back as it
     * was. getAvatar(getCircleAvatar(x)) returns x for every android id. For other input it ends
     * at android1, unless x is itself an icom_radar id.
     */
    public static int getCircleAvatar(int responseId) {
        // Starting from the input lets unmatched ids pass through instead of being replaced by a
        // default.
        int id = responseId;
        switch (responseId) {
            case R.drawable.android1:
                id = R.drawable.icom_radar_1;
                break;
            case R.drawable.android2:
                id = R.drawable.icom_radar_2;
                break;
            case R.drawable.android3:
                id = R.drawable.icom_radar_3;
                break;
            case R.drawable.android4:
                id = R.drawable.icom_radar_4;
                break;
            case R.drawable.android5:
                id = R.drawable.icom_radar_5;
                break;
            case R.drawable.android6:
                id = R.drawable.icom_radar_6;
                break;
            case R.drawable.android7:
                id = R.drawable.icom_radar_7;
                break;
            case R.drawable.android8:
                id = R.drawable.icom_radar_8;
                break;
            case R.drawable.android9:
                id = R.drawable.icom_radar_9;
                break;
            case R.drawable.android10:
                id = R.drawable.icom_radar_10;
                break;
            case R.drawable.android11:
                id = R.drawable.icom_radar_11;
                break;
            case R.drawable.android12:
                id = R.drawable.icom_radar_12;
                break;
            case R.drawable.android13:
                id = R.drawable.icom_radar_13;
                break;
            case R.drawable.android14:
                id = R.drawable.icom_radar_14;
                break;
            case R.drawable.android15:
                id = R.drawable.icom_radar_15;
                break;
            case R.drawable.android16:
                id = R.drawable.icom_radar_16;
                break;
            case R.drawable.android17:
                id = R.drawable.icom_radar_17;
                break;
            case R.drawable.android18:
                id = R.drawable.icom_radar_18;
                break;
            case R.drawable.android19:
                id = R.drawable.icom_radar_19;
                break;
            case R.drawable.android20:
                id = R.drawable.icom_radar_20;
                break;
            case R.drawable.android21:
                id = R.drawable.icom_radar_21;
                break;
            case R.drawable.android22:
                id = R.drawable.icom_radar_22;
                break;
            case R.drawable.android23:
                id = R.drawable.icom_radar_23;
                break;
            case R.drawable.android24:
                id = R.drawable.icom_radar_24;
                break;
            case R.drawable.android25:
                id = R.drawable.icom_radar_25;
                break;
            case R.drawable.android26:
                id = R.drawable.icom_radar_26;
                break;
            case R.drawable.android27:
                id = R.drawable.icom_radar_27;
                break;
            case R.drawable.android28:
                id = R.drawable.icom_radar_28;
                break;
            case R.drawable.android29:
                id = R.drawable.icom_radar_29;
                break;
            case R.drawable.android30:
                id = R.drawable.icom_radar_30;
                break;
            case R.drawable.android31:
                id = R.drawable.icom_radar_31;
                break;
            case R.drawable.android32:
                id = R.drawable.icom_radar_32;
                break;
            case R.drawable.android33:
                id = R.drawable.icom_radar_33;
                break;
            case R.drawable.android34:
                id = R.drawable.icom_radar_34;
                break;
            case R.drawable.android35:
                id = R.drawable.icom_radar_35;
                break;
        }
        return id;
    }
    
    /**
     * Returns a number from 1 to 35, not a resource id, in the form that getAvatarByNum and
     * getCircleAvatarByNum accept as valid input.
     */
    public static int getRandomAvatar() {
        Random r = new Random();
        int num = r.nextInt(35) + 1;
        // The switch has only a default branch, so every value of num leads to the same return
        // statement.
        switch (num) {
            default:
                // The returned number comes from this second draw and does not depend on num.
                // nextInt(35) + 1 covers 1 to 35 inclusive.
                return r.nextInt(35) + 1;
        }
    }
    
    /**
     * Maps 1..35 to android1..android35, for example 7 to android7. Zero and anything above 35 are
     * replaced by a random number from 1 to 35, so getAvatarByNum(40) can return a different image
     * on each call. A negative number skips that check and matches no case, so getAvatarByNum(-3)
     * returns the android1 default.
     */
    public static int getAvatarByNum(int num) {
        // Only zero and values above 35 are redrawn; negative values pass through to the switch
        // unchanged.
        if (num == 0 || num> 35) {
            Random r = new Random();
            // The replacement uses a fresh Random, so the same out-of-range input gives results
            // that cannot be reproduced.
            num = r.nextInt(35) + 1;
        }
        // This default survives only for negative input, since every other value is 1..35 by now
        // and has its own case.
        int id = R.drawable.android1;
        switch (num) {
            case 1:
                id = R.drawable.android1;
                break;
            case 2:
                id = R.drawable.android2;
                break;
            case 3:
                id = R.drawable.android3;
                break;
            case 4:
                id = R.drawable.android4;
                break;
            case 5:
                id = R.drawable.android5;
                break;
            case 6:
                id = R.drawable.android6;
                break;
            case 7:
                id = R.drawable.android7;
                break;
            case 8:
                id = R.drawable.android8;
                break;
            case 9:
                id = R.drawable.android9;
                break;
            case 10:
                id = R.drawable.android10;
                break;
            case 11:
                id = R.drawable.android11;
                break;
            case 12:
                id = R.drawable.android12;
                break;
            case 13:
                id = R.drawable.android13;
                break;
            case 14:
                id = R.drawable.android14;
                break;
            case 15:
                id = R.drawable.android15;
                break;
            case 16:
                id = R.drawable.android16;
                break;
            case 17:
                id = R.drawable.android17;
                break;
            case 18:
                id = R.drawable.android18;
                break;
            case 19:
                id = R.drawable.android19;
                break;
            case 20:
                id = R.drawable.android20;
                break;
            case 21:
                id = R.drawable.android21;
                break;
            case 22:
                id = R.drawable.android22;
                break;
            case 23:
                id = R.drawable.android23;
                break;
            case 24:
                id = R.drawable.android24;
                break;
            case 25:
                id = R.drawable.android25;
                break;
            case 26:
                id = R.drawable.android26;
                break;
            case 27:
                id = R.drawable.android27;
                break;
            case 28:
                id = R.drawable.android28;
                break;
            case 29:
                id = R.drawable.android29;
                break;
            case 30:
                id = R.drawable.android30;
                break;
            case 31:
                id = R.drawable.android31;
                break;
            case 32:
                id = R.drawable.android32;
                break;
            case 33:
                id = R.drawable.android33;
                break;
            case 34:
                id = R.drawable.android34;
                break;
            case 35:
                id = R.drawable.android35;
                break;
           
        }
        return id;

    }

    /**
     * Uses the same number scheme as getAvatarByNum but over circle1..circle35, so the same valid
     * number gives matching images: 7 gives circle7 here and android7 there. Out-of-range input is
     * handled the same way: 0 or above 35 draws a random number, and negatives end at circle1.
     * Each method draws on its own, so getAvatarByNum(0) and getCircleAvatarByNum(0) need not land
     * on the same number.
     */
    public static int getCircleAvatarByNum(int num) {
        // These bounds repeat those in getAvatarByNum. Changing one without the other makes the
        // android and circle families disagree for the same input.
        if (num == 0 || num> 35) {
            Random r = new Random();
            num = r.nextInt(35) + 1;
        }
        // Kept only for negative num, which matches no case.
        int id = R.drawable.circle1;
        switch (num) {
            case 1:
                id = R.drawable.circle1;
                break;
            case 2:
                id = R.drawable.circle2;
                break;
            case 3:
                id = R.drawable.circle3;
                break;
            case 4:
                id = R.drawable.circle4;
                break;
            case 5:
                id = R.drawable.circle5;
                break;
            case 6:
                id = R.drawable.circle6;
                break;
            case 7:
                id = R.drawable.circle7;
                break;
            case 8:
                id = R.drawable.circle8;
                break;
            case 9:
                id = R.drawable.circle9;
                break;
            case 10:
                id = R.drawable.circle10;
                break;
            case 11:
                id = R.drawable.circle11;
                break;
            case 12:
                id = R.drawable.circle12;
                break;
            case 13:
                id = R.drawable.circle13;
                break;
            case 14:
                id = R.drawable.circle14;
                break;
            case 15:
                id = R.drawable.circle15;
                break;
            case 16:
                id = R.drawable.circle16;
                break;
            case 17:
                id = R.drawable.circle17;
                break;
            case 18:
                id = R.drawable.circle18;
                break;
            case 19:
                id = R.drawable.circle19;
                break;
            case 20:
                id = R.drawable.circle20;
                break;
            case 21:
                id = R.drawable.circle21;
                break;
            case 22:
                id = R.drawable.circle22;
                break;
            case 23:
                id = R.drawable.circle23;
                break;
            case 24:
                id = R.drawable.circle24;
                break;
            case 25:
                id = R.drawable.circle25;
                break;
            case 26:
                id = R.drawable.circle26;
                break;
            case 27:
                id = R.drawable.circle27;
                break;
            case 28:
                id = R.drawable.circle28;
                break;
            case 29:
                id = R.drawable.circle29;
                break;
            case 30:
                id = R.drawable.circle30;
                break;
            case 31:
                id = R.drawable.circle31;
                break;
            case 32:
                id = R.drawable.circle32;
                break;
            case 33:
                id = R.drawable.circle33;
                break;
            case 34:
                id = R.drawable.circle34;
                break;
            case 35:
                id = R.drawable.circle35;
                break;
        
        }
        // Returns a circle drawable id. getCircleAvatar works with the icom_radar family, not this
        // one, so it neither produces nor accepts these ids.
        return id;

    }
}
