package com.google.android.gms.ads;

import c.f.b.c.a.e_2;

/** Stand-in (ads):  an ad request. */
public class AdRequest extends e_2 {
    AdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends e_2.a_2 {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
