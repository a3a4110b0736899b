/*
 * Holds the switches and durations that Fenvilin_AdvManager.init reads once to decide which ads
 * may load and how long its timed dialogs stay up. The constructor turns on every ad switch and
 * the rate extra button, and sets the loading and leaving durations to 1500 and 2000. Logging is
 * off, as an unassigned boolean field defaults to false. Each setter returns this, so a
 * configuration can be built in one chained expression and passed to init.
 */
package com.fenvilin.adv;

/**
 * About AD extra conditions configuration
 */
public class Fenvilin_AdvConfigure {

  /**
   * Master switch: init ANDs it into the rect, interstitial and repeat-load flags, and it alone
   * decides whether banners are allowed.
   */
  private boolean isAdvEnabled;
  private boolean isInterstitialAdvEnabled;
  /**
   * Combined in init with the master switch and "not first start"; it decides whether taking a
   * loaded interstitial starts the next load at once.
   */
  private boolean isInterstitialRepeatLoadAllowed;
  /**
   * Copied by init into the static Fenvilin_RateDialog.isRateExtraButtonEnabled.
   */
  private boolean isRateExtraButtonVisible;
  private boolean isRectAdvEnabled;
  /**
   * Milliseconds the manager keeps the loading dialog up before it shows the rect dialog.
   */
  private int mLoadingDialogDuration;
  /**
   * Milliseconds the leaving dialog stays up after the exit interstitial closes, before the
   * follow-up runs.
   */
  private int mLeavingDialogDuration;
  private boolean isLogEnabled;
  private boolean isStartAdvRepeatEnabled;


  /**
   * Defaults: everything enabled except logging; 1500 ms of loading and 2000 ms of leaving, both
   * used as postDelayed delays.
   */
  public Fenvilin_AdvConfigure() {
    isAdvEnabled = true;
    isInterstitialAdvEnabled = true;
    isInterstitialRepeatLoadAllowed=true;
    isRateExtraButtonVisible = true;
    isRectAdvEnabled = true;
    isStartAdvRepeatEnabled=true;
    mLoadingDialogDuration = 1500;
    mLeavingDialogDuration = 2000;
  }

  public boolean isAdvEnabled() {
    return isAdvEnabled;
  }

  public Fenvilin_AdvConfigure setAdvEnabled(boolean advEnabled) {
    isAdvEnabled = advEnabled;
    return this;
  }

  public boolean isRectAdvEnabled() {
    return isRectAdvEnabled;
  }

  public Fenvilin_AdvConfigure setRectAdvEnabled(boolean rectAdvEnabled) {
    isRectAdvEnabled = rectAdvEnabled;
    return this;
  }

  public boolean isInterstitialAdvEnabled() {
    return isInterstitialAdvEnabled;
  }

  public Fenvilin_AdvConfigure setInterstitialAdvEnabled(boolean interstitialAdvEnabled) {
    isInterstitialAdvEnabled = interstitialAdvEnabled;
    return this;
  }

  public boolean isInterstitialRepeatLoadAllowed() {
    return isInterstitialRepeatLoadAllowed;
  }

  public Fenvilin_AdvConfigure setInterstitialRepeatLoadAllowed(boolean interstitialRepeatLoadAllowed) {
    isInterstitialRepeatLoadAllowed = interstitialRepeatLoadAllowed;
    return this;
  }

  public boolean isRateExtraButtonVisible() {
    return isRateExtraButtonVisible;
  }

  public Fenvilin_AdvConfigure setRateExtraButtonVisible(boolean rateExtraButtonVisible) {
    isRateExtraButtonVisible = rateExtraButtonVisible;
    return this;
  }

  public int getLoadingDialogDuration() {
    return mLoadingDialogDuration;
  }

  public Fenvilin_AdvConfigure setLoadingDialogDuration(int loadingDialogDuration) {
    mLoadingDialogDuration = loadingDialogDuration;
    return this;
  }

  public int getLeavingDialogDuration() {
    return mLeavingDialogDuration;
  }

  public Fenvilin_AdvConfigure setLeavingDialogDuration(int leavingDialogDuration) {
    mLeavingDialogDuration = leavingDialogDuration;
    return this;
  }

  public boolean isLogEnabled() {
    return isLogEnabled;
  }

  public Fenvilin_AdvConfigure setLogEnabled(boolean logEnabled) {
    isLogEnabled = logEnabled;
    return this;
  }

  public boolean isStartAdvRepeatEnabled() {
    return isStartAdvRepeatEnabled;
  }

  public Fenvilin_AdvConfigure setStartAdvRepeatEnabled(boolean startAdvRepeatEnabled) {
    isStartAdvRepeatEnabled = startAdvRepeatEnabled;
    return this;
  }
}
