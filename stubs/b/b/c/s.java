package b.b.c;

import androidx.appcompat.app.ActionBar;

/** Hand-on: a screen's action bar, passed on to androidx.appcompat's ActionBar. */
public class s {
    public final ActionBar e;
    /** Set by the screens once they have hidden the bar. */
    public boolean q;

    public s(ActionBar e) {
        this.e = e;
    }

    /** Home as up. */
    public void c(boolean up) {
        e.setDisplayHomeAsUpEnabled(up);
    }

    /** Shows or hides the bar. */
    public void h(boolean shown) {
        if (shown) {
            e.show();
        } else {
            e.hide();
        }
    }
}
