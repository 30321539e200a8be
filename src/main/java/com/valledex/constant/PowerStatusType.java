/*
 * Defines power states with numeric codes and labels, where ERROR (255) and ERROR2 (3) share one
 * label. Two lookups map a constant name or a code back to a state, giving null when nothing
 * matches.
 */
package com.valledex.constant;

public enum PowerStatusType
{
  /**
   * The declaration order differs from the code order (DISCHARGE is first but has code 2), so
   * ordinal() and value() disagree; use value() for codes.
   */
  DISCHARGE(2, "系统放电"), NORMAL(0, "正常"), CHARGING(1, "电源充电"), ERROR(255, "电源系统异常"), ERROR2(3, "电源系统异常");

  private String _str;
  private int _value;

  private PowerStatusType(int value, String str)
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

  public static PowerStatusType getFromString(String str)
  {
    PowerStatusType powerStatusType = null;
    if (str != null) {
      // Matches constant names only; any other text returns null.
      if (str.equals(DISCHARGE.toString()))
        powerStatusType = DISCHARGE;
      else if (str.equals(NORMAL.toString()))
        powerStatusType = NORMAL;
      else if (str.equals(CHARGING.toString()))
        powerStatusType = CHARGING;
      else if (str.equals(ERROR.toString())) {
        powerStatusType = ERROR;
      }
      else if (str.equals(ERROR2.toString())) {
        powerStatusType = ERROR2;
      }
    }
    return powerStatusType;
  }

  /**
   * For example 255 gives ERROR and 3 gives ERROR2, and both return the same label from str().
   */
  public static PowerStatusType getFromVal(Integer val) {
    PowerStatusType powerStatusType = null;
    if (val != null) {
      // Any value other than 0, 1, 2, 3 or 255 is not matched and returns null.
      if (val.intValue() == DISCHARGE.value())
        powerStatusType = DISCHARGE;
      else if (val.intValue() == NORMAL.value())
        powerStatusType = NORMAL;
      else if (val.intValue() == CHARGING.value())
        powerStatusType = CHARGING;
      else if (val.intValue() == ERROR.value()) {
        powerStatusType = ERROR;
      }
      else if (val.intValue() == ERROR2.value()) {
        powerStatusType = ERROR2;
      }
      return powerStatusType;
    }
    return powerStatusType;
  }
}
