package com.fenvilin.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenvilin.multimediaplayer.videoplayer.R;

/**
 * Loading DIialog and leaving Diaog
 */
public class Fenvilin_CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {

  /**
   * At most one of each kind is kept in static slots.
   */
  private static Fenvilin_CustomProgressDialog mLoadingDialog = null, mLeavingDialog = null;


  public Fenvilin_CustomProgressDialog(Context context, int layoutRes, boolean forLeaving) {
    super(context, R.style.adv_custom_dialog);
    setContentView(layoutRes);
    if (forLeaving) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.gravity = Gravity.CENTER;
      // The leaving dialog fills the screen with no dimming behind it.
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.dimAmount = 0.0f;
      getWindow().setAttributes(lp);
    }

    // Neither back nor outside touch closes it; only dismiss() does.
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    this.setOnDismissListener(this);
  }

  /**
   * Showing Loading Dialog
   *
   * @param activity
   */
  public static void showLoadingDialog(Context activity) {
    // Clears any previous dialog first. The context must be an Activity, or the cast throws
    // ClassCastException.
    dismissAll();
    mLoadingDialog = new Fenvilin_CustomProgressDialog(activity, R.layout.fenvilin_adv_progress_layout, false);
    if (activity != null && !((Activity) activity).isFinishing()) {
      mLoadingDialog.show();
    }
  }

  /**
   * Showing leaving Dialog
   *
   * @param activity
   */
  public static void showLeavingDialog(Context activity) {
    dismissAll();
    mLeavingDialog = new Fenvilin_CustomProgressDialog(activity, R.layout.fenvilin_adv_show_leave, true);
    if (activity != null && !((Activity) activity).isFinishing()) {
      mLeavingDialog.show();
    }
  }

  public static void dismissAll() {
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
      mLoadingDialog = null;
    }
    if (mLeavingDialog != null) {
      mLeavingDialog.dismiss();
      mLeavingDialog = null;
    }

  }

  /**
   * Dismissing either dialog dismisses and clears both slots. The callback comes later, so a
   * dialog that a newer one has already replaced leaves the slots alone.
   */
  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    if (this == mLoadingDialog || this == mLeavingDialog) {
      dismissAll();
    }
  }
}
