package c.f.d.u;

import android.os.Bundle;

import java.util.Map;

/** Stand-in (push messaging):  an incoming message. */
public class e0 {
    /** Its fields as they arrived. */
    public final Bundle k;
    /** Its data, made from k on first use. */
    public Map<String, String> l;
    /** Its notification, made from k on first use. */
    public b_2 m;

    public e0(Bundle fields) {
        this.k = fields;
    }

    /** A message's notification. */
    public static class b_2 {
        public final String a;

        public b_2(d0 params, Object unused) {
            this.a = params.get("body");
        }
    }
}
