// Stand-in for the AdMob SDK, which no registry here serves: ad services are not rebuilt.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
