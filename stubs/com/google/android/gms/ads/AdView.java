package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in (ads):  a banner; it loads no ad, so it stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public void a(c.f.b.c.a.e_2 request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
