package c.c.a;

import android.content.Context;

/** Hand-on: the thumbnail loader, passed on to Glide (com.github.bumptech.glide). */
public class b_2 {
    /** The request manager for context. */
    public static i d(Context context) {
        return new i(new b_2(), context);
    }
}
