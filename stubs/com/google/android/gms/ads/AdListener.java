// Stand-in written for this project: replaces the ads SDK (com.google.android.gms.ads), which is
// not served here. No ad is ever shown, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
