/*
 * Loads an adaptive-size banner into a container the caller gives it. Each call creates a new
 * AdView, adds it to the container and hides the container until the ad reports it has loaded. The
 * manager sets the allowed flag from the configuration's master switch.
 */
package com.fenvilin.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Showing Banner
 */
public class Fenvilin_BannerModel {

  private Context mContext;
  private String mBannerId;
  /**
   * True until Fenvilin_AdvManager.init overwrites it.
   */
  private boolean isAllowed = true;
  //BannerID，Context为一个绑定的model

  public Fenvilin_BannerModel(Context mContext, String bannerId) {
    mBannerId = bannerId;
    this.mContext = mContext;
  }

  public void loadBannerAD(final ViewGroup container) {
    Fenvilin_CommenUtil.loge("AdvManager", "loadBannerAD");
    // A disallowed model or a null container makes the call a no-op.
    if (!isAllowed || container == null) {
      Fenvilin_CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=false");
      return;
    }
    Fenvilin_CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=true");
    //广告加载前先隐藏容器
    container.setVisibility(View.GONE);
    //创建adView
    final AdView adView = new AdView(mContext);
    adView.setAdUnitId(mBannerId);
    adView.setAdSize(AdSize.SMART_BANNER);
    // Each call adds one more AdView to the container; if loading fails, the container stays GONE
    // and only a log line is written.
    container.addView(adView);

    //Admob 调用
    AdRequest adRequest = new AdRequest.Builder()
        .build();
    // The listener is attached before loadAd below, so a load completing afterwards reveals the
    // container.
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        //创建成功后使ViewGroup可视化
        container.setVisibility(View.VISIBLE);
      }
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Fenvilin_CommenUtil.loge("AdvManager", "loadBannerAD-->onAdFailedToLoad:"+errorCode);
      }
    });
    adView.loadAd(adRequest);
  }

  /**
   * 配置依赖项
   *
   * @param allowed
   */
  public void setAllowed(boolean allowed) {
    isAllowed = allowed;
  }
}
