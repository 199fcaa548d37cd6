/*
 * Hands results to MainActivity: b casts the object it receives to c.f.b.c.a.w.a_2, stores it in
 * activity.interstitialAd and calls d on it with activity.adCallback, while a logs the error's b
 * field and sets interstitialAd back to null.
 */
package app.download;

import android.util.Log;

import in.obralin.qikdownloader.MainActivity;

public class AdLoadListener extends c.f.b.c.a.w.b_2 {
    public final MainActivity activity;

    public AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object ad) {
        c.f.b.c.a.w.a_2 interstitialAd = (c.f.b.c.a.w.a_2) ad;
        this.activity.interstitialAd = interstitialAd;
        this.activity.interstitialAd.d(activity.adCallback);
        Log.i("TAG", "onAdLoaded");
    }

    @Override
    public void a(c.f.b.c.a.j loadAdError) {
        Log.i("TAG", loadAdError.b);
        this.activity.interstitialAd = null;
    }
}
