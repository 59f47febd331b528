// Stand-in for the AdMob SDK, which no registry here serves: ad services are not rebuilt.
// There is no ad network here, so every load fails with a network error and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0); // no ad to show
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Fails at once even with no ad unit set, unlike the SDK.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(2); // network error
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
