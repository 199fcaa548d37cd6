package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Hand-on: androidx.core's NotificationCompat.Builder. */
public class k {
    private final NotificationCompat.Builder builder;
    /** Its icon is the small icon. */
    public Notification s = new Notification();
    /** Content intent. */
    public PendingIntent g;
    /** Priority. */
    public int j;

    public k(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public k e(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public k c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public k d(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public Notification a() {
        return builder.setSmallIcon(s.icon).setContentIntent(g).setPriority(j).build();
    }
}
