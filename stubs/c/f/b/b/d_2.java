package c.f.b.b;

import android.content.Context;

/** Stand-in (media player engine): the renderers factory; it holds the context the player runs in. */
public class d_2 {
    final Context context;

    public d_2(Context context) {
        this.context = context;
    }
}
