// Stand-in for the ad service's banner (not served by any registry): an empty 50dp-high view that
// shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 50dp, ignoring the height spec. At density 2 that is 100 px. The
        // SDK's banner takes its height from its ad size instead.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /**
     * Does nothing with the request. The SDK's banner starts fetching an ad here.
     */
    public void loadAd(AdRequest request) {
    }
}
