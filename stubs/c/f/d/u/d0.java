package c.f.d.u;

import android.os.Bundle;

/** Stand-in (push messaging):  the notification fields of a message, "gcm.n." or "gcm.notification." keys. */
public class d0 {
    private final Bundle bundle;

    public d0(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Whether the message carries a notification. */
    public static boolean l(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                return true;
            }
        }
        return false;
    }

    String get(String field) {
        String value = bundle.getString("gcm.n." + field);
        return value != null ? value : bundle.getString("gcm.notification." + field);
    }
}
