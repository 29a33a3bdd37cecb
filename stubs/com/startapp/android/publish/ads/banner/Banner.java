package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/**
 * A plain stand-in for the ad service's banner, which can't be had here: an empty view that
 * fetches and shows no ad and takes no room.
 */
public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
