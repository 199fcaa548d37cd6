package b.b.h;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Hand-on: androidx.appcompat's AppCompatImageView. */
public class n extends AppCompatImageView {
    public n(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
