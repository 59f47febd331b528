// Stand-in for the nend SDK, which no registry here serves: ad services are not rebuilt.
// There is no ad network here, so the banner shows nothing.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0); // no ad to show
    }

    /**
     * Requests nothing, unlike nend's loadAd.
     */
    public void loadAd() {
    }
}
