package com.fenvilin.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * This is Interface of AdvManager
 */
public interface IAdvManager {

  /**
   *Init Aur AD Manager
   */
  void init(Context context, Fenvilin_AdvConfigure configure);

  /**
   * Load Interstitial At the onCreate of the activity
   */
  public void loadInterstitialAdv(Activity activity);

  /**
   * Show Banner
   */
  public void showBannerAdv(ViewGroup viewGroup);

  /**
   * Show a Rect Dialog Asynchronously
   */
  public void showRectAdvDialogAsync(Activity activity, boolean showLoading);

  /**
   * Show a Rect Dialog Synchronously
   */
  public void showRectAdvDialogSync(Activity activity, boolean showLoading);

  /**
   * Show Enter Interstitial Adv
   */
  public boolean showEnterInterstitialAdv(Activity activity, Runnable thenOpration);

  /**
   * Show Exit Interstitial Adv
   */
  public boolean showExitInterstitialAdv(Activity activity, Runnable thenOpration);

  /**
   * can showing Rate Diaog
   */
  public boolean canShowRateDialog();

  /**
   * Show Rate Dialog
   */
  public void showRateDialog(Activity activity, Runnable thenOpration);

  /**
   * Show Rate Dialog before Exiting
   */
  public void exitWithRate(Activity activity, Runnable thenOpration);

  /**
   * Show Exit Rect Dialog
   */
  public void showExitDialog(Activity activity, Runnable thenOpration);

  /**
   * show events at onCreate of Activity
   */
  public void onCreate(Activity activity, int bannerResId, boolean showRect);

  /**
   * show events at onCreate of Activity
   */
  public void onCreate(Activity activity, ViewGroup viewGroup, boolean showRect);

  /**
   * When click exit button
   */
  void onExit(Activity activity, Runnable exitOperation);

  /**
   *when activity destroyed
   */
  public void onDestory();
}
