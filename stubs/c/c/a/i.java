package c.c.a;

import android.content.Context;

/** Hand-on: Glide's request manager for a context. */
public class i {
    public final b_2 k_2;
    public final Context l;

    i(b_2 loader, Context context) {
        this.k_2 = loader;
        this.l = context;
    }
}
