/*
 * Keeps at most one interstitial ad and two flags: hasLoaded marks the current ad as ready, and
 * isNeedReloaded allows a new load. load starts a request only when allowed and no request is
 * pending. getInterstitialAd hands out a ready ad or starts a load. A failed load sets
 * isNeedReloaded so the next call retries.
 */
package com.fenvilin.adv;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 *  Interstitial model
 */
public class Fenvilin_InterstitialModel {

  private boolean hasLoaded=false;
  private InterstitialAd mEntity;
  private String mInterstitialId;
  private boolean isAllowed = true;
  /**
   * Starts true so the first load call goes ahead.
   */
  private boolean isNeedReloaded = true;
  /**
   * False until the manager sets it from the configuration.
   */
  private boolean isRepeatLoadAllowed = false;

  public Fenvilin_InterstitialModel(String interstitialId) {
    mInterstitialId = interstitialId;
  }

  /**
   * 加载
   */
  public void load(final Activity activity) {
    // Returns early while disallowed or while a request is still pending.
    if (!isAllowed || !isNeedReloaded) {
      return;
    }
    // No second load starts until this one fails or its ad is taken.
    isNeedReloaded = false;
    // The old ad's listener is removed so its late callbacks can no longer flip the flags of the
    // new one.
    if(mEntity!=null){
      mEntity.setAdListener(null);
      mEntity = null;
    }
    hasLoaded = false;
    mEntity = new InterstitialAd(activity);
    mEntity.setAdUnitId(mInterstitialId);
    AdRequest interstitialRequest = new AdRequest.Builder().build();
    mEntity.loadAd(interstitialRequest);
    mEntity.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        hasLoaded = true;
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        isNeedReloaded = true;
      }
    });
  }

  /**
   * 获取已加载的广告，未加载时返回null并开始加载
   */
  public InterstitialAd getInterstitialAd(Activity activity) {
    // Loaded: the current ad is returned and a reload is marked as needed. With repeat loading on,
    // a fresh load replaces mEntity and resets hasLoaded at once. With it off, hasLoaded stays
    // true, so the next call returns the same ad again. Not loaded: null is returned and a load is
    // attempted, which does nothing while one is pending.
    InterstitialAd temp = mEntity;
    if (hasLoaded) {
      isNeedReloaded = true;
      if (isRepeatLoadAllowed) {
        load(activity);
      }
    } else {
      temp = null;
      load(activity);
    }
    return temp;
  }

  public boolean isHasLoaded() {
    return hasLoaded;
  }

  /**
   * 配置是否依赖
   *
   * @param allowed
   */
  public void setAllowed(boolean allowed) {
    isAllowed = allowed;
  }

  /**
   * 配置是否重新加载
   *
   * @param repeatLoadAllowed
   */
  public void setRepeatLoadAllowed(boolean repeatLoadAllowed) {
    isRepeatLoadAllowed = repeatLoadAllowed;
  }
}
