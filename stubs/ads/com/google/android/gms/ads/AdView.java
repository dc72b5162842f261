// Stand-in for the ad service's banner view (not served here): a plain grey strip that shows the
// ad unit id it was given; it fetches and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
    private String ad_unit_id;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize size) {
        setMinHeight(size.height);
    }

    public void setAdUnitId(String id) {
        ad_unit_id = id;
    }

    public void loadAd(AdRequest request) {
        setText("Ad: " + ad_unit_id);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
