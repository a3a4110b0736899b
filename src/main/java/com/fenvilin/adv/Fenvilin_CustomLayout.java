/*
 * A LinearLayout that inflates the fenvilin_adv_show_exit layout into itself and gives the dialogs
 * one setter per slot: title, message, three buttons and an ad container. Each setter finds its
 * view by id, fills it and makes it visible, so slots that are never set keep the visibility the
 * layout gives them. Fenvilin_ExitDialog builds its content from this.
 */
package com.fenvilin.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.fenvilin.multimediaplayer.videoplayer.R;

/**
 * Dialog layout for rect
 */
public class Fenvilin_CustomLayout extends LinearLayout {

    public Fenvilin_CustomLayout(Context context) {
        super(context);
        inflate(context, R.layout.fenvilin_adv_show_exit, this);
    }

    public LinearLayout getAdvParent() {
        return (LinearLayout) findViewById(R.id.fenvilin_adbanner_exit);
    }

    /**
     * id is a string resource passed to setText(int); the button is shown only once this is
     * called.
     */
    public void setPositiveButton(int id, OnClickListener onClickListener) {
        Button button = (Button) findViewById(R.id.fenvilin_positiveButton);
        button.setOnClickListener(onClickListener);
        button.setText(id);
        button.setVisibility(View.VISIBLE);
    }

    public void setExtraButton(int id, OnClickListener onClickListener) {
        Button button = (Button) findViewById(R.id.fenvilin_extraButton);
        button.setOnClickListener(onClickListener);
        button.setText(id);
        button.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int id, OnClickListener onClickListener) {
        Button button = (Button) findViewById(R.id.fenvilin_negativeButton);
        button.setOnClickListener(onClickListener);
        button.setText(id);
        button.setVisibility(View.VISIBLE);
    }

    public void setTitle(int id) {
        TextView title = (TextView) findViewById(R.id.fenvilin_title);
        title.setVisibility(View.VISIBLE);
        title.setText(id);
    }

    public void setMessage(int id) {
        TextView message = (TextView) findViewById(R.id.fenvilin_dialogmessage);
        message.setText(id);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * An Android View may have only one parent, so the ad is first detached from any earlier
     * container, such as a previous dialog. A null mAdView leaves the ad slot untouched.
     */
    public void setAdView(AdView mAdView) {
        if (mAdView != null) {
            if (mAdView.getParent() != null)
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            LinearLayout parent = getAdvParent();
            parent.setVisibility(View.VISIBLE);
            parent.addView(mAdView);
        }
    }
}
