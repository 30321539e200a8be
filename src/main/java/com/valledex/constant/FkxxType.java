/*
 * Defines send-result codes 0 to 8, each with a display label. Two lookups map either the constant
 * name or the numeric code back to a constant.
 */
package com.valledex.constant;

public enum FkxxType
{
  /**
   * The codes run from 0 to 8 without gaps in declaration order, so ordinal() equals value() only
   * while the order and numbers stay exactly as written.
   */
  SUCCESS(0, "发送成功"), FAIL(1, "发送失败"), SIGNLOCK(2, "信号未锁定"), SENDRETAIN(3, "发射被抑制"), FREQ(4, "发送频度未到"), FAIL_SECURITY(5, "加解密错误"), CRC(6, "CRC错误"), ZDRETAIN(7, "用户机被抑制"), RETAINPASS(8, "抑制解除");

  private String _str;
  private int _value;

  private FkxxType(int value, String str)
  {
    this._value = value;
    this._str = str;
  }

  public int value() {
    return this._value;
  }
  public String str() {
    return this._str;
  }

  /**
   * Matching is exact and case-sensitive: "CRC" gives CRC, while "crc" or a label text gives null.
   */
  public static FkxxType getFromString(String str)
  {
    FkxxType fkxxType = null;
    if (str != null) {
      // Compares with the constant name; any other text returns null.
      if (str.equals(SUCCESS.toString()))
        fkxxType = SUCCESS;
      else if (str.equals(FAIL.toString()))
        fkxxType = FAIL;
      else if (str.equals(SIGNLOCK.toString()))
        fkxxType = SIGNLOCK;
      else if (str.equals(SENDRETAIN.toString()))
        fkxxType = SENDRETAIN;
      else if (str.equals(FREQ.toString()))
        fkxxType = FREQ;
      else if (str.equals(FAIL_SECURITY.toString()))
        fkxxType = FAIL_SECURITY;
      else if (str.equals(CRC.toString()))
        fkxxType = CRC;
      else if (str.equals(ZDRETAIN.toString()))
        fkxxType = ZDRETAIN;
      else if (str.equals(RETAINPASS.toString())) {
        fkxxType = RETAINPASS;
      }
    }
    return fkxxType;
  }

  /**
   * For example getFromVal(6) gives CRC and getFromVal(9) gives null. The checks run in order and
   * stop at the first match.
   */
  public static FkxxType getFromVal(Integer val) {
    FkxxType fkxxType = null;
    if (val != null) {
      // Any unlisted or null value returns null.
      if (val.intValue() == SUCCESS.value())
        fkxxType = SUCCESS;
      else if (val.intValue() == FAIL.value())
        fkxxType = FAIL;
      else if (val.intValue() == SIGNLOCK.value())
        fkxxType = SIGNLOCK;
      else if (val.intValue() == SENDRETAIN.value())
        fkxxType = SENDRETAIN;
      else if (val.intValue() == FREQ.value())
        fkxxType = FREQ;
      else if (val.intValue() == FAIL_SECURITY.value())
        fkxxType = FAIL_SECURITY;
      else if (val.intValue() == CRC.value())
        fkxxType = CRC;
      else if (val.intValue() == ZDRETAIN.value())
        fkxxType = ZDRETAIN;
      else if (val.intValue() == RETAINPASS.value()) {
        fkxxType = RETAINPASS;
      }
    }
    return fkxxType;
  }
}
