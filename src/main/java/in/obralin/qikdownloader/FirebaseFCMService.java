/*
 * Handles an incoming Firebase Cloud Messaging message in f and turns it into a high-priority
 * notification. It logs the sender and any notification body, and builds the message's string data
 * entries into a map, which it stores on the message so a later read reuses it. The title and body
 * come from that map. Tapping the notification reopens MainActivity, and the map's message entry
 * rides along as the fcmMessage extra when it is present.
 */
package in.obralin.qikdownloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import c.f.d.u.d0;
import c.f.d.u.e0;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FirebaseFCMService extends FirebaseMessagingService {
    @Override
    public void f(e0 message) {
        Log.d("MyAndroidFCMService", "From: " + message.k.getString("from"));
        Map<String, String> dataMap;
        // builds the notification payload on first access
        if (message.m == null && d0.l(message.k)) {
            message.m = new e0.b_2(new d0(message.k), null);
        }
        // A data-only message has no notification payload, so there is no body to log.
        if (message.m != null) {
            Log.d("MyAndroidFCMService", "Notification Message Body: " + message.m.a);
        }
        // The map is built only when none is stored yet; once set, this scan is skipped and the
        // stored map is read instead.
        if(message.l == null){
            dataMap = new ArrayMap<>();

            Bundle bundle = message.k;
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = bundle.get(key);
                // Only String values are kept, so an entry of any other type is dropped even if
                // its key passes the filter.
                if (value instanceof String) {
                    String str_value = (String) value;
                    // Transport metadata is filtered out by prefix and by exact key; e.g. a bundle
                    // holding from=x, title=Hi and gcm.n.e=1 yields just {title=Hi}.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, str_value);
                    }
                }
            }
            message.l = dataMap;
        }
        dataMap = message.l;

        // Any of these three lookups gives null when the sender left that key out, and the null is
        // passed straight to the builder or intent.
        String notification_body = dataMap.get("body");
        String notification_title = dataMap.get("title");
        String notification_fcmMessage = dataMap.get("message");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The extra is added only when the data carried a message entry, so MainActivity finds
        // fcmMessage only for such messages.
        if (notification_fcmMessage!= null)
            intent.putExtra("fcmMessage", notification_fcmMessage);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top instead of stacking
        // another copy; NEW_TASK is needed because the start comes from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the current time as request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating channel 1 on every message is harmless
        // because re-creating an existing channel ID leaves it as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "qik", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder= new NotificationCompat.Builder(getApplicationContext(), "1");
        notificationBuilder.setContentTitle(notification_title);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_action_downloads);
        notificationBuilder.setContentText(notification_body);


        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed ID 101 makes each new message replace the previous notification rather than
        // add another.
        notificationManager.notify(101, notificationBuilder.build());
    }
}
