package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Stand-in (ads):  an interstitial ad; there is never one to show. */
public abstract class InterstitialAd {
    /** Answers "no ad" on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final c.f.b.c.a.w.b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new c.f.b.c.a.j("No ad to show."));
            }
        });
    }

    /** Sets the callback of its full-screen content. */
    public abstract void d(Object callback);
}
