package c.g.a;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/** Hand-on: an image request, passed on to Picasso's RequestCreator. */
public class x {
    private final t loader;
    private final Uri uri;
    private final int resourceId;
    /** Placeholder resource, 0 for none. */
    public int c_4;

    public x(t loader, Uri uri, int resourceId) {
        this.loader = loader;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    private RequestCreator creator() {
        RequestCreator creator = uri != null ? loader.picasso.load(uri) : loader.picasso.load(resourceId);
        if (c_4 != 0) {
            creator.placeholder(c_4);
        }
        return creator;
    }

    /** Loads into view; callback, when given, is a Picasso Callback. */
    public void c(ImageView view, Object callback) {
        creator().into(view, (Callback) callback);
    }

    /** Loads into target. */
    public void d(c0 target) {
        creator().into(target);
    }
}
