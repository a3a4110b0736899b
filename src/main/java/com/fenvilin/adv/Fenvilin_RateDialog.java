/*
 * Shows a rating prompt with a positive button, a negative button and an optional extra button. A
 * static field tracks the shown dialog so that static dismissAll() can close it from any button,
 * and onDismiss clears that field. The positive button clears the can-show-rate flag and opens the
 * store listing. The extra button clears the flag and runs thenOperation. The negative button only
 * runs thenOperation and leaves the flag unchanged.
 */
package com.fenvilin.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fenvilin.multimediaplayer.videoplayer.R;

public class Fenvilin_RateDialog extends Dialog implements DialogInterface.OnDismissListener {

    private static Fenvilin_RateDialog mRateDialog;
    /**
     * Read only in the constructor, so a change affects only dialogs built afterwards.
     */
    public static boolean isRateExtraButtonEnabled = true;

    public Fenvilin_RateDialog(Context context, final Runnable thenOperation) {
        super(context, R.style.adv_custom_dialog);
        Fenvilin_CustomLayout content = new Fenvilin_CustomLayout(context);
        setContentView(content);
        content.setMessage(R.string.fenvilin_adv_rate_tips);
        content.setTitle(R.string.fenvilin_adv_rate_for_us);
        /** for multi-market setting */
        if (isRateExtraButtonEnabled) {
            content.setExtraButton(R.string.fenvilin_adv_rate_extra, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // dismissAll acts on the instance recorded by showRateDialog, not necessarily
                    // on this object.
                    dismissAll();
                    Fenvilin_PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
                    thenOperation.run();
                }
            });
        }
        /** end multi-market setting */
        content.setPositiveButton(R.string.fenvilin_adv_rate_ok, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissAll();
                // Unlike the other buttons, this path does not run thenOperation; the flag is
                // cleared inside doRateOpration.
                doRateOpration(getContext());
            }
        });
        content.setNegativeButton(R.string.fenvilin_adv_rate_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissAll();
                // The flag stays true here, so the prompt remains eligible to be shown later.
                thenOperation.run();
            }
        });
        // Clears the static reference when the dialog closes by back press or by touching outside,
        // not just by the buttons.
        setOnDismissListener(this);
    }

    // after getting google play url , using this function can accurately
    // direct the link for rating
    // for example link: https://play.google.com/store/apps/details?id=jp.naver.line.android
    private void doRateOpration(Context context) {
        // Cleared before launching, so the prompt stays off even if no store activity opens.
        Fenvilin_PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        PackageInfo vendingPackageInfo = getVendPackageInfo(context);
        // Without the Play Store package, this falls back to a market URI that any handler may
        // open. Otherwise the https link is pinned to the Play Store activity.
        // With no app to open the link, the user simply stays in the app.
        try {
            if (vendingPackageInfo == null) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + context.getPackageName())));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + context.getPackageName()));
                intent.setClassName("com.android.vending",
                        "com.google.android.finsky.activities.MainActivity");
                // Starts the store in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    private PackageInfo getVendPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Throws NameNotFoundException when the Play Store package is absent, which leaves
            // null as the result.
            packageInfo = context.getPackageManager().getPackageInfo(
                    "com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;

    }

    public static void showRateDialog(Activity parentActivity, Runnable thenOperation) {
        // Showing a dialog over a finishing activity would fail with a window token error, so the
        // dialog is skipped.
        if (parentActivity!=null&&!parentActivity.isFinishing()) {
            // Overwrites the tracked reference without dismissing any dialog it held before.
            mRateDialog = new Fenvilin_RateDialog(parentActivity, thenOperation);
            mRateDialog.show();
        }
    }

    public static void dismissAll() {
        if (mRateDialog != null) {
            mRateDialog.dismiss();
            mRateDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mRateDialog = null;
    }

}
