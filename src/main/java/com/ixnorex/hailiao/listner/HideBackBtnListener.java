/*
 * A one-method callback that passes a single boolean to the implementer.
 */
package com.ixnorex.hailiao.listner;

/**
 * Description: 隐藏返回按钮监听器
 */

public interface HideBackBtnListener {
    void isHideBackBtn(boolean isHide);
}
