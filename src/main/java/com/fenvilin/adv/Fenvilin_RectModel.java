package com.fenvilin.adv;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 长方形广告
 */
public class Fenvilin_RectModel {

    private Context mContext;
    private AdView mView;
    private String mRectId;
    private boolean hasLoaded = false;

    private boolean isAllowed = true;

    private boolean isNeedReloaded = true;

    public Fenvilin_RectModel(Context context, String rectId) {
        this.mRectId = rectId;
        this.mContext = context;
    }

    /**
     * Does nothing while a request is pending or a loaded view is untaken, because isNeedReloaded
     * stays false until a take or a failure.
     */
    public void load() {
        Fenvilin_CommenUtil.loge("RectModel","load()");
        if (isAllowed && isNeedReloaded) {
            Fenvilin_CommenUtil.loge("RectModel","load() allowed");
            isNeedReloaded = false;
            if(mView!=null){
                // Detaches the old view's listener so its late callbacks cannot change flags for
                // the new view.
                mView.setAdListener(null);
                mView =null;
            }
            hasLoaded = false;
            mView = new AdView(mContext);
            mView.setAdUnitId(mRectId);
            mView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Fenvilin_CommenUtil.loge("RectModel", "onAdLoaded");
                    hasLoaded = true;

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Fenvilin_CommenUtil.loge("RectModel", "onAdFailedToLoad:errorCode="+errorCode);
                    // A failure re-arms loading, so the next load() or getAdRectView() retries.
                    isNeedReloaded = true;
                }
            });
            mView.loadAd(adRequest);
        }
    }

    /**
     * Hands out the current view only if it has loaded, and then starts a fresh load. While a view
     * is still loading, it is left to finish. After one take, the next call returns null until the
     * new view loads. If not allowed, load() is skipped and the same view is returned again.
     */
    public AdView getAdRectView() {
        AdView result = mView;
        if(hasLoaded){
            isNeedReloaded = true;
            load();
            return result;
        }else{
            load();
            return null;
        }
    }

    /**
     * 每次获取，都新创建
     */
    public AdView getAdRectViewAsync() {
        // The new view has no listener and is not tracked. It may still be loading when returned.
        if (!isAllowed) {
            return null;
        }
        AdView result = new AdView(mContext);
        result.setAdUnitId(mRectId);
        result.setAdSize(AdSize.MEDIUM_RECTANGLE);
        final AdRequest adRequest = new AdRequest.Builder().build();
        result.loadAd(adRequest);
        return result;
    }

    public boolean isHasLoaded() {
        return hasLoaded;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

}
