// Stand-in for the ad service's ad event listener; no ad events ever come.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
