package c.f.b.b.z;

import android.net.Uri;

/** Stand-in (media player engine): a media source: what to play. */
public class d_2 {
    public final Uri a;
    public final c.f.b.b.d0.l b;

    public d_2(Uri uri, c.f.b.b.d0.l dataSourceFactory, c.f.b.b.w.c_2 extractorsFactory,
               Object eventHandler, Object eventListener) {
        this.a = uri;
        this.b = dataSourceFactory;
    }
}
