// Stand-in for the AdMob SDK, which no registry here serves: ad services are not rebuilt.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
