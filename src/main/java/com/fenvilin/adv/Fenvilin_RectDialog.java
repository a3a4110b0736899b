/*
 * Shows a supplied AdView inside a dialog that has a cancel button. showRectDialog builds the
 * dialog, moves the ad view into its container and shows it. A static reference to the current
 * dialog lets dismissAll close it from the cancel button or when the ad opens, and onDismiss
 * clears that reference.
 */
package com.fenvilin.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.fenvilin.multimediaplayer.videoplayer.R;

public class Fenvilin_RectDialog  extends Dialog implements DialogInterface.OnDismissListener {

    private ViewGroup mContainer =  (ViewGroup) findViewById(R.id.fenvilin_rect_container);
    private static Fenvilin_RectDialog mRectDialog;

    public Fenvilin_RectDialog(Context context) {
        super(context, R.style.adv_custom_dialog);
        System.out.println("~~~~~~~~~~~~~~>>>>>>>>>>Ala ahiya ave pari j ave 6e ne??");
        setContentView(R.layout.fenvilin_adv_show_dialog);
        // Looked up after setContentView, because the layout's views exist only from then on.
        mContainer =  (ViewGroup) findViewById(R.id.fenvilin_rect_container);
        findViewById(R.id.fenvilin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
        setOnDismissListener(this);
    }

    public void setAdView(AdView rectView){
        // A view may have only one parent, and addView throws if it still has one, so it is
        // detached from any earlier dialog first.
        if(rectView.getParent() != null){
            ((ViewGroup)rectView.getParent()).removeView(rectView);
        }
        // Keeps only the newest ad in the container.
        if(mContainer.getChildCount()>0){
            mContainer.removeAllViews();
        }
        mContainer.addView(rectView);
        // Replaces any listener the view already had, including the load listener set in
        // Fenvilin_RectModel.load().
        rectView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Opening the ad closes the dialog.
                dismissAll();
            }
        });
    }

    public static void showRectDialog(Activity parentActivity, AdView rectView) {
        if (parentActivity!=null&&!parentActivity.isFinishing()) {
            // Reassigns the tracked dialog without dismissing the previous one.
            mRectDialog = new Fenvilin_RectDialog(parentActivity);
            mRectDialog.setAdView(rectView);
            mRectDialog.show();
        }
    }

    public static void dismissAll() {
        if (mRectDialog != null) {
            mRectDialog.dismiss();
            mRectDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mRectDialog = null;
    }
}
