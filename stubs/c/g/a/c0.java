package c.g.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Hand-on: a target of the image loader, as Picasso's Target (held weakly by Picasso). */
public abstract class c0 implements Target {
    /** Before loading. */
    public abstract void a(Drawable placeholder);

    /** Loading failed. */
    public abstract void b(Exception e, Drawable error);

    /** Loaded. */
    public abstract void c(Bitmap bitmap, t.d_2 from);

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        c(bitmap, t.d_2.valueOf(from.name()));
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        b(e, errorDrawable);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        a(placeHolderDrawable);
    }
}
