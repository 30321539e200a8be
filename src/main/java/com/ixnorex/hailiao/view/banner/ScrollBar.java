package com.ixnorex.hailiao.view.banner;

import android.view.View;

/**用于表示依附在viewPager上的线条（eg：滑动条）**/

public interface ScrollBar {

    /**
     * Where the bar sits relative to its domain, from the Gravity values below.
     */
    public Gravity getGravity();

    /**
     *
     * @param comment
     * @return
     *      > 0  以 dp 为单位
     *      < 0  代表布局为WrapContent
     */
    public int getHeight(int comment);

    /**
     * @param comment
     * @return
     *      > 0  以 dp 为单位
     *      < 0  代表布局为WrapContent
     */
    public int getWidth(int comment);

    /**
     * View that is placed and moved as the bar.
     */
    public View getSlideView();

    /**
     * 可以根据需要改动滑动条滑到位置
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 标记滑动条的在domain的位置 *＊
     */
    public static enum Gravity {

        //在domain上面，并且脱离domain的首部 eg:在domain上
        TOP,

        //在domain上面，并且在domain的首部 eg:在domain中
        TOP_FLOAT,

        //在domain下面，并且脱离domain的尾部 eg:在Domain下
        BOTTOM,

        //在domain下面，并且在domain的尾部 eg:
        BOTTOM_FLOAT,

        //在Domain中
        CENTENT,

        //在Domain中，
        CENTENT_BACKGROUND
    }

}
