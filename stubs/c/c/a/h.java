package c.c.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/** Hand-on: a thumbnail request, passed on to Glide's RequestBuilder. */
public class h {
    private RequestBuilder<?> builder;

    public h(b_2 loader, i manager, Class<?> type, Context context) {
        builder = Glide.with(context).as(type);
    }

    /** Loads model: a Uri or a File. */
    public h y(Object model) {
        builder = builder.load(model);
        return this;
    }

    /** Placeholder. */
    public h h(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    /** Thumbnail at this fraction of the size. */
    public h A(float sizeMultiplier) {
        builder = builder.thumbnail(sizeMultiplier);
        return this;
    }

    /** Into view. */
    public void x(ImageView view) {
        builder.into(view);
    }
}
