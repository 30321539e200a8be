/*
 * Defines send-feedback states keyed by short text codes. getFromVal reads fixed slices of a hex
 * payload, converts each through BdCommonMethod, and picks a state from the results.
 */
package com.valledex.constant;

import com.valledex.util.BdCommonMethod;

public enum FkxxType21
{
  SUCCESS("Y", "发送成功"), 
  FAIL("N", "发送失败"), 
  SENDRETAIN("3", "发射被抑制"), 
  LOWPOWER("2", "电量不足导致抑制"),
  ZDRETAIN("1", "用户机系统被抑制"), 
  RETAINPASS("0", "抑制解除"), 
  FREQ("0000", "发送频度未到");
  private String _str;
  private String _value;
  private FkxxType21(String value, String str) {
    this._value = value;
    this._str = str;
  }

  public String value() {
    return this._value;
  }
  public String str() {
    return this._str;
  }

  /**
   * Matches constant names, not the value codes, so "SUCCESS" works but "Y" returns null.
   */
  public static FkxxType21 getFromString(String str)
  {
    FkxxType21 fkxxType = null;
    if (str != null) {
      if (str.equals(SUCCESS.toString()))
        fkxxType = SUCCESS;
      else if (str.equals(FAIL.toString()))
        fkxxType = FAIL;
      else if (str.equals(LOWPOWER.toString()))
        fkxxType = LOWPOWER;
      else if (str.equals(SENDRETAIN.toString()))
        fkxxType = SENDRETAIN;
      else if (str.equals(FREQ.toString()))
        fkxxType = FREQ;
      else if (str.equals(ZDRETAIN.toString()))
        fkxxType = ZDRETAIN;
      else if (str.equals(RETAINPASS.toString())) {
        fkxxType = RETAINPASS;
      }
    }
    return fkxxType;
  }

  /**
   * A null payload, or one shorter than 42 characters, makes substring throw. The slices at 30–32,
   * 22–24 and 34–42 become val, status and dssj.
   */
  public static FkxxType21 getFromVal(String hzPayloadHex) {
    FkxxType21 fkxxType = null;
    String val = BdCommonMethod.castHexStringToGBKHanziString(hzPayloadHex.substring(30, 32));
    String status = BdCommonMethod.castHexStringToGBKHanziString(hzPayloadHex.substring(22, 24));
    BdCommonMethod.castHexStringToGBKHanziString(hzPayloadHex.substring(26, 28));
    String dssj = BdCommonMethod.castHexStringToGBKHanziString(hzPayloadHex.substring(34, 42));
    // A val of "1", "2" or "3" decides the state directly. Otherwise, when dssj equals "0000", a
    // status of "Y" or "N" gives SUCCESS or FAIL and any other status gives null. Any other dssj
    // gives FREQ.
    switch (val)
    {
    case "2":
      fkxxType = LOWPOWER;
      break;
    case "1":
      fkxxType = ZDRETAIN;
      break;
    case "3":
      fkxxType = SENDRETAIN;
      break;
    default:
      if (dssj.equals(FREQ.value()))
      {
        if (status.equals(SUCCESS.value())) {
          fkxxType = SUCCESS;
        }
        else {
          if (status.equals(FAIL.value())) {
            fkxxType = FAIL;
          }
        }
      }
      else fkxxType = FREQ;
      break;
    }

    return fkxxType;
  }
}
