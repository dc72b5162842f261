// Stand-in for the ad service's banner sizes (not served here): only the banner size is used.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
