package c.f.b.c.a.w;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Stand-in (ads):  a loaded interstitial ad; this stand-in never loads one. */
public abstract class a_2 extends InterstitialAd {
}
