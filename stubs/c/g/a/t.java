package c.g.a;

import android.net.Uri;

import com.squareup.picasso.Picasso;

/** Hand-on: the image loader, passed on to Picasso (com.squareup.picasso). */
public class t {
    private static t instance;

    final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** The shared loader. */
    public static synchronized t d() {
        if (instance == null) {
            instance = new t(Picasso.get());
        }
        return instance;
    }

    /** A request for url. */
    public x f(String url) {
        return new x(this, Uri.parse(url), 0);
    }

    /** Where a bitmap came from. */
    public enum d_2 {
        MEMORY, DISK, NETWORK
    }
}
