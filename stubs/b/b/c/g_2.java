package b.b.c;

import androidx.appcompat.app.AppCompatActivity;

/** Hand-on: AppCompat's activity, as the app's screens extend it (androidx.appcompat). */
public class g_2 extends AppCompatActivity {
    private s bar;

    /** The screen's action bar. */
    public s r() {
        if (bar == null) {
            bar = new s(getSupportActionBar());
        }
        return bar;
    }
}
