/*
 * loge writes through Log.e only while the static flag is set; the flag starts false.
 */
package com.fenvilin.adv;

import android.util.Log;

/**
 * log开关
 */
public class Fenvilin_CommenUtil {

  private static boolean isLogEnabled=false;

  public static void loge(String tag, String log) {
    if (isLogEnabled) {
      Log.e(tag, log);
    }
  }

  public static void setLogEnabled(boolean logEnabled) {
    //开关修复为false
    isLogEnabled = false;
  }
}
