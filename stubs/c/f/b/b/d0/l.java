package c.f.b.b.d0;

import android.content.Context;

/** Stand-in (media player engine): the data source factory. */
public class l {
    public final Context a;

    public l(Context context, String userAgent, j bandwidthMeter) {
        this.a = context;
    }
}
