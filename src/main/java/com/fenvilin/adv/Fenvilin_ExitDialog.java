/*
 * Exit confirmation dialog showing a title, a message, the rect AdView and two buttons, built from
 * a Fenvilin_CustomLayout. The "cancel" button only dismisses it; the "confirm" button dismisses
 * it and then runs the exit operation. The static mExitDialog tracks the last shown instance so
 * dismissAll can close it, and onDismiss clears it.
 */
package com.fenvilin.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.fenvilin.multimediaplayer.videoplayer.R;

/**
 * Dialog at the exit time
 */
public class Fenvilin_ExitDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * The last dialog shown; null once it is dismissed.
     */
    private static Fenvilin_ExitDialog mExitDialog = null;

    public Fenvilin_ExitDialog(final Context context, final AdView adView, final Runnable exitOperation) {
        super(context, R.style.adv_custom_dialog);

        final Fenvilin_CustomLayout layout = new Fenvilin_CustomLayout(context);
        setContentView(layout);

        //配置Message
        layout.setMessage(R.string.fenvilin_adv_exit_message);
        layout.setTitle(R.string.fenvilin_adv_exit_title);
        // The positive button holds the cancel text and just closes the dialog, leaving
        // exitOperation unrun.
        layout.setPositiveButton(R.string.fenvilin_adv_exit_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });

        // The negative button holds the confirm text: it dismisses first, then exits.
        layout.setNegativeButton(R.string.fenvilin_adv_exit_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
             exitOperation.run();

            }
        });
        layout.setAdView(adView);


        // Touches outside do not close it; cancelability is not changed here.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(this);
    }

    public static void showExitDialog(Activity activity, AdView adView, Runnable exitOperation) {
        // For a null or finishing activity nothing is shown, and exitOperation is not run.
        if (activity != null && !activity.isFinishing()) {
            mExitDialog = new Fenvilin_ExitDialog(activity, adView, exitOperation);
            mExitDialog.show();
        }
    }

    public static void dismissAll() {
        if (mExitDialog != null) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears the slot however the dialog closes, including the back key.
        mExitDialog = null;
    }
}
