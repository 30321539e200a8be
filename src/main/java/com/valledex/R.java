package com.valledex;

public final class R
{
  public static final class drawable
  {
    public static final int ic_launcher = 2130838096;
  }

  public static final class id
  {
    public static final int dlpv_update_app = 2131690812;
  }

  public static final class layout
  {
    public static final int download_progress = 2130968807;
  }

  public static final class string
  {
    public static final int app_name = 2131296316;
  }
}
