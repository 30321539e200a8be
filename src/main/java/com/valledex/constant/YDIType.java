/*
 * Lists command names, each holding only a display label, with no code or lookup beyond the enum's
 * built-in valueOf.
 */
package com.valledex.constant;

public enum YDIType
{
  LPM("设置省电模式"), BPA("开启报平安"), BPS("设置报平安内容"), RDS("设置rd灯信号强弱门槛"), GJB("中断轨迹读取"), GJD("清空轨迹"), FSS("设置短报文发送门槛"), MZS("设置联系人"), SOD("自定义sos内容"), SBB("位置上报开机启动设置");

  private String _str;

  private YDIType(String str)
  {
    this._str = str;
  }

  public String str() {
    return this._str;
  }
}
