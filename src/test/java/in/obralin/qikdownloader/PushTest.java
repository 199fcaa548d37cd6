/*
 * Delivers Firebase messaging intents to FirebaseFCMService and reads the notification posted
 * under id 101 back from the NotificationManager shadow. It checks channel 1 and the icon, and
 * that title and text come from the data extras title and body rather than gcm.notification.body.
 * It also checks that tapping opens MainActivity with the message extra passed on as fcmMessage.
 */
package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void messagePostsANotificationThatOpensTheMainScreen() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender")
                .putExtra("gcm.notification.body", "Shown by the system")
                .putExtra("google.message_id", "m1")
                .putExtra("title", "New feature")
                .putExtra("body", "Stories can be downloaded")
                .putExtra("message", "open-stories");
        // Flags 0, start id 1; create then startCommand hands the intent to the service as a
        // started service.
        Robolectric.buildService(FirebaseFCMService.class, message).create().startCommand(0, 1);

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("1", notification.getChannelId());
        assertEquals("New feature", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stories can be downloaded", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_action_downloads, notification.getSmallIcon().getResId());

        // getSavedIntent returns the intent the PendingIntent was built from.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("open-stories", opens.getStringExtra("fcmMessage"));

        // A data-only message has no notification payload.
        Robolectric.buildService(FirebaseFCMService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("title", "Data only")).create().startCommand(0, 2);
        // The data-only message also posts under id 101, replacing the first notification's title.
        assertEquals("Data only", shadowOf(manager).getNotification(101).extras.getString(Notification.EXTRA_TITLE));
    }
}
