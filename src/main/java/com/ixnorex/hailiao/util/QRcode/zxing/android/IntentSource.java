package com.ixnorex.hailiao.util.QRcode.zxing.android;

/**
 * The source of an Intent to launch this app.
 * 用于确定启动此应用（扫码）的意图
 */
public enum IntentSource {
  /**
   * 此应用程序通过其它应用意图调用
   */
  NATIVE_APP_INTENT,
  /**
   * 此应用程序通过产品搜索链接调用
   */
  PRODUCT_SEARCH_LINK,
  /**
   * 此应用程序通过ZXing链接调用
   */
  ZXING_LINK,
  /** Unknown origin此应用程序以非常规方式调用 */
  NONE
}
