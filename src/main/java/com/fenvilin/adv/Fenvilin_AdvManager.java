/*
 * A single shared manager that, once init has run, owns the rect, banner and interstitial models
 * and times the ad dialogs around an activity's start and exit. init must run first: it builds the
 * models from the configuration and blocks rect and interstitial ads on the app's very first
 * start. onCreate shows the banner and, optionally, the rect dialog once its ad loads. onExit
 * tries the rate dialog, then the exit interstitial, then the exit dialog, and each path runs the
 * caller's exit operation only after all dialogs are dismissed. Delays are posted on a main-looper
 * Handler, and two shared flags link the enter interstitial with its 3-second fallback.
 */
package com.fenvilin.adv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.multimediaplayer.videoplayer.R;

import java.util.Random;

/**
 * realization of AdvManager Interface
 */
public class Fenvilin_AdvManager implements IAdvManager {

  /**
   * Created on the first getInstance call and reused after that.
   */
  private static Fenvilin_AdvManager instance;

  private Fenvilin_InterstitialModel mInterstitialModel;//Interstitial
  private Fenvilin_RectModel mRectModel;//Rect
  private Fenvilin_BannerModel mBannerModel;//banner
  private int mLoadingDialogDuration;
  private int mLeavingDialogDuration;
  private boolean isStartAdvRepeatEnabled;
  private Handler mHandler;
  /**
   * isEnterAdvExcuted turns true when a rect dialog is shown or the enter interstitial opens, and
   * is reset at the start of showEnterInterstitialAdv. mCompulsoryExecution stays true while a
   * shown enter ad has not yet opened.
   */
  boolean isEnterAdvExcuted = false, mCompulsoryExecution;

  private Fenvilin_AdvManager() {
  }

  public static Fenvilin_AdvManager getInstance() {
    if (instance == null) {
      instance = new Fenvilin_AdvManager();
    }
    return instance;
  }

  @Override
  public void init(Context context, Fenvilin_AdvConfigure configure) {

    // A null configure falls back to the defaults.
    if (configure == null) {
      configure = new Fenvilin_AdvConfigure();
    }
    // The main looper makes every delayed dialog step below run on the UI thread.
    mHandler = new Handler(context.getMainLooper());
    mLoadingDialogDuration = configure.getLoadingDialogDuration();
    mLeavingDialogDuration = configure.getLeavingDialogDuration();
    isStartAdvRepeatEnabled= configure.isStartAdvRepeatEnabled();

    //配置Debug开关
    Fenvilin_CommenUtil.setLogEnabled(configure.isLogEnabled());
    //Fenvilin_RateDialog是否显示额外按钮
    Fenvilin_RateDialog.isRateExtraButtonEnabled = configure.isRateExtraButtonVisible();

    // The models get the application context; the Handler above was already built from the
    // caller's context, which shares the same main looper.
    context = context.getApplicationContext();

    //preference init
    Fenvilin_PreferenceModel.getInstance().init(context);
    // Read before it is cleared, so the first-ever run still sees true and gets no rect or
    // interstitial ads; from the next run on it reads false.
    boolean isFirstStart = Fenvilin_PreferenceModel.getInstance().getFirstStartPreferenceValue();
    if (isFirstStart) {
      Fenvilin_PreferenceModel.getInstance().setFirstStartPreferenceValue(false);
    }
    //init
    mRectModel = new Fenvilin_RectModel(context, context.getString(R.string.fenvilin_AdMob_Banner));
    mBannerModel = new Fenvilin_BannerModel(context, context.getString(R.string.fenvilin_AdMob_Banner));
    mInterstitialModel = new Fenvilin_InterstitialModel(context.getString(R.string.fenvilin_Admob_Inter));

    // Example: ads enabled, rect enabled, first start → true && true && false = false, so no rect
    // ad on that run.
    mRectModel.setAllowed(configure.isRectAdvEnabled() && configure.isAdvEnabled() && !isFirstStart);
    mInterstitialModel.setAllowed(configure.isAdvEnabled() && configure.isInterstitialAdvEnabled() && !isFirstStart);
    mInterstitialModel.setRepeatLoadAllowed(configure.isAdvEnabled() && configure.isInterstitialRepeatLoadAllowed() && !isFirstStart);
    // Banners ignore the first-start rule and follow only the master switch.
    mBannerModel.setAllowed(configure.isAdvEnabled());
    // The rect load starts here, after its allowed flag has been set.
    mRectModel.load();

  }

  @Override
  public void loadInterstitialAdv(Activity activity) {
    // Delegates; the model does nothing while it is disallowed or a load is still pending.
    mInterstitialModel.load(activity);
  }

  @Override
  public void showBannerAdv(ViewGroup viewGroup) {
    mBannerModel.loadBannerAD(viewGroup);
  }

  /**
   * show Rect
   *
   * @param activity
   * @param showLoading
   */
  private void showRectAdvDialog(final Activity activity, boolean showLoading, final AdView view) {
    Fenvilin_CommenUtil.loge("AdvManager", "showRectAdvDialog");
    Fenvilin_CommenUtil.loge("AdvManager", "view != null");
    // Marks that an entry ad was shown, the same flag the enter interstitial sets when it opens.
    isEnterAdvExcuted = true;
    // With showLoading, the loading dialog stays up for mLoadingDialogDuration (1500 ms by
    // default), and all progress dialogs are dismissed just before the rect dialog opens.
    if (showLoading) {
      Fenvilin_CustomProgressDialog.showLoadingDialog(activity);

      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Fenvilin_CustomProgressDialog.dismissAll();
          Fenvilin_RectDialog.showRectDialog(activity, view);
        }
      }, mLoadingDialogDuration);
    } else {
      Fenvilin_RectDialog.showRectDialog(activity, view);
    }
  }

  @Override
  public void showRectAdvDialogAsync(final Activity activity, final boolean showLoading) {
    // Replaces the view's ad listener, so the dialog appears only when onAdLoaded fires after this
    // call; a null view is logged and nothing happens.
    final AdView view = mRectModel.getAdRectViewAsync();
    if (view == null) {
      Fenvilin_CommenUtil.loge("AdvManager", "view == null");
      return;
    }
    view.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        showRectAdvDialog(activity, showLoading, view);
      }
    });
  }

  @Override
  public void showRectAdvDialogSync(Activity activity, boolean showLoading) {
    // Shows whatever view the model returns right away, without waiting for a load callback.
    final AdView view = mRectModel.getAdRectView();
    if (view == null) {
      Fenvilin_CommenUtil.loge("AdvManager", "view == null");
      return;
    }
    showRectAdvDialog(activity, showLoading, view);
  }

  @Override
  public boolean showEnterInterstitialAdv(final Activity activity, final Runnable thenOpration) {
    // With no loaded ad, the follow-up runs at once and false is returned. Otherwise there are two
    // ways out: onAdClosed runs the follow-up, or, if the ad has not opened within 3000 ms, the
    // timer below runs it. onAdOpened clears mCompulsoryExecution, so only one of the two fires.
    isEnterAdvExcuted = false;
    final InterstitialAd interstitialAd = mInterstitialModel.getInterstitialAd(activity);

    if (interstitialAd == null) {
      thenOpration.run();
      return false;
    } else {
      mCompulsoryExecution = true;
      interstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdClosed() {
          thenOpration.run();
        }

        @Override
        public void onAdOpened() {
          isEnterAdvExcuted = true;
          mCompulsoryExecution = false;
        }
      });
      interstitialAd.show();

      // run the follow-up anyway if the ad has not opened in time
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (mCompulsoryExecution) {
            // Dropping the listener stops a later close from running the follow-up a second time.
            interstitialAd.setAdListener(null);
           thenOpration.run();
          }
        }
      }, 3000);
      return true;
    }
  }

  @Override
  public boolean showExitInterstitialAdv(final Activity activity, final Runnable thenOpration) {
    // Returns false without running thenOpration when no ad is ready; onExit then falls back to
    // the exit dialog. After the ad closes, the leaving dialog stays up for mLeavingDialogDuration
    // before the follow-up runs.
    InterstitialAd interstitialAd = mInterstitialModel.getInterstitialAd(activity);

    if (interstitialAd == null) {
      return false;
    } else {
      interstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdClosed() {
          Fenvilin_CustomProgressDialog.showLeavingDialog(activity);
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Fenvilin_CustomProgressDialog.dismissAll();
              thenOpration.run();
            }
          }, mLeavingDialogDuration);


        }
      });
      interstitialAd.show();
      return true;
    }
  }

  @Override
  public boolean canShowRateDialog() {
    // nextInt(2) yields 0 or 1, so when both preferences allow it, about half the calls return
    // true. exitWithRate and onExit each draw again.
    Random r = new Random();
    return Fenvilin_PreferenceModel.getInstance().getCanShowRatePreferenceValue() &&
        !Fenvilin_PreferenceModel.getInstance().getFirstStartPreferenceValue() && (r.nextInt(2)!=0);
  }

  @Override
  public void showRateDialog(Activity activity, Runnable thenOpration) {
    Fenvilin_RateDialog.showRateDialog(activity, thenOpration);
  }

  @Override
  public void exitWithRate(Activity activity, Runnable thenOpration) {
    if (canShowRateDialog()) {
      Fenvilin_RateDialog.showRateDialog(activity, thenOpration);
    } else {
      thenOpration.run();
    }
  }

  @Override
  public void showExitDialog(Activity activity, Runnable thenOpration) {
    // The exit dialog needs the rect view; without one the follow-up runs immediately.
    AdView view = mRectModel.getAdRectView();
    if (view == null) {
      thenOpration.run();
    } else {
      Fenvilin_ExitDialog.showExitDialog(activity, view, thenOpration);
    }


  }

  @Override
  public void onCreate(Activity activity, int bannerResId, boolean showRect) {
    // If bannerResId is not found, a null container is passed, and loadBannerAD returns on null.
    onCreate(activity, (ViewGroup) activity.findViewById(bannerResId), showRect);
  }

  @Override
  public void onCreate(Activity activity, ViewGroup viewGroup, boolean showRect) {
    Fenvilin_CommenUtil.loge("AdvManager", "onCreateForMusic");

    if (showRect) {
      showRectAdvDialogAsync(activity, true);
    }
    showBannerAdv(viewGroup);
  }

  @Override
  public void onExit(final Activity activity, final Runnable exitOperation) {
    // Wraps the exit so that every ad dialog is dismissed before exitOperation runs, whichever
    // path below ends.
    final Runnable r = new Runnable() {
      @Override
      public void run() {
        onDestory();
        exitOperation.run();
      }
    };
    // Fallback order: rate dialog, then exit interstitial, then exit dialog, which itself runs r
    // directly when no rect view exists.
    if (canShowRateDialog()) {
      showRateDialog(activity, r);
    } else {
      if (!showExitInterstitialAdv(activity, r)) {
        showExitDialog(activity, r);
      }
    }
  }

  /**
   * Resolves the current home-screen activity and launches it; FLAG_ACTIVITY_NEW_TASK lets a
   * non-activity context start it.
   */
  public void backToHome(Context context) {
    //回到主界面
    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
    ActivityInfo ai = resolveInfo.activityInfo;
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setComponent(new ComponentName(ai.packageName, ai.name));
    context.startActivity(intent);
  }

  @Override
  public void onDestory() {

    // Dismisses the tracked instances of all four dialog types, whichever flow opened them.
    Fenvilin_CustomProgressDialog.dismissAll();
    Fenvilin_RectDialog.dismissAll();
    Fenvilin_RateDialog.dismissAll();
    Fenvilin_ExitDialog.dismissAll();

  }
}
