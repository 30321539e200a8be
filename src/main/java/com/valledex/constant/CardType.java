/*
 * Defines four card levels, each paired with a number from 1 to 4 and a display label. The two
 * static lookups turn a constant name or a number back into a level, and return null when nothing
 * matches.
 */
package com.valledex.constant;

public enum CardType
{
  LEVEL_1(1, "一级卡"), LEVEL_2(2, "二级卡"), LEVEL_3(3, "三级卡"), LEVEL_4(4, "四级卡");

  private String _str;
  private int _value;

  private CardType(int value, String str)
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
   * Compares with the constant name from toString, not with the label, so "LEVEL_2" matches but
   * the label text gives null.
   */
  public static CardType getFromString(String str)
  {
    CardType cardType = null;
    if (str != null) {
      if (str.equals(LEVEL_1.toString()))
        cardType = LEVEL_1;
      else if (str.equals(LEVEL_2.toString()))
        cardType = LEVEL_2;
      else if (str.equals(LEVEL_3.toString()))
        cardType = LEVEL_3;
      else if (str.equals(LEVEL_4.toString())) {
        cardType = LEVEL_4;
      }
    }
    return cardType;
  }

  /**
   * For example 3 gives LEVEL_3, while 5 or null gives null.
   */
  public static CardType getFromVal(Integer val) {
    CardType cardType = null;
    if (val != null) {
      if (val.intValue() == LEVEL_1.value())
        cardType = LEVEL_1;
      else if (val.intValue() == LEVEL_2.value())
        cardType = LEVEL_2;
      else if (val.intValue() == LEVEL_3.value())
        cardType = LEVEL_3;
      else if (val.intValue() == LEVEL_4.value()) {
        cardType = LEVEL_4;
      }
      return cardType;
    }
    return cardType;
  }
}
