/*
 * Robolectric tests of one row in the main screen's download list, run against a loopback server
 * that serves a fixed 300 KB file of random bytes. Each test starts from the setup in start. A
 * DownloadItem that points at the served file is added to the activity's list, and the row's view
 * holder is read from the RecyclerView once the main looper has laid it out. The tests press the
 * row's buttons and then poll with Loopback.idleUntil, because the transfer runs on other threads
 * and its UI updates arrive through the main looper. The checks cover the finished file, the
 * partial file, the database row, the notification and the preview.
 */
package in.obralin.qikdownloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadAdapter;
import app.download.DownloadItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadRowTest {
    /**
     * 300 * 1024 = 307200 bytes. Loopback sends this as 75 pieces of 4096 bytes, so a slowed
     * transfer lasts long enough to be paused or cancelled part-way.
     */
    final byte[] bytes = new byte[300 * 1024];
    MainActivity activity;
    Loopback server;
    DownloadItem item;
    DownloadAdapter.DownloadViewHolder row;
    File file;

    @Before
    public void start() throws Exception {
        // The fixed seed gives the same content on every run. Random rather than zero bytes make a
        // wrong offset after a resume show up as a byte mismatch.
        new Random(7).nextBytes(bytes);
        server = new Loopback();
        // The activity is built before the item is added, so the row appears only after
        // notifyDataSetChanged and a main-looper idle lay out the list. Without the idle, the view
        // holder lookup could return null.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the intents started during setup, so later getNextStartedActivity calls see only
        // what the test itself caused.
        shadowOf(activity).clearNextStartedActivities();
        item = new DownloadItem();
        item.fileName = "photo.jpg";
        // directory holds the full URL that put returns for the file served at /photo.jpg.
        item.directory = server.put("/photo.jpg", "image/jpeg", bytes);
        item.size = bytes.length;
        activity.downloadItems.add(item);
        activity.recyclerAdapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.fileRecylerView);
        row = (DownloadAdapter.DownloadViewHolder) list.findViewHolderForAdapterPosition(0);
        // Host.downloads empties the Downloads folder, so a file left by an earlier test cannot
        // pass for this test's output.
        file = new File(Host.downloads(), "photo.jpg");
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The tests treat this file as the download's unfinished copy. It must grow during a paused
     * transfer and be gone after completion, cancel or cleanup.
     */
    File temp() {
        return new File(b.t.a_2.w(file.getParent(), file.getName()));
    }

    /**
     * Waits until the download is truly under way: pause is visible, pause and cancel both have
     * listeners, and some progress is recorded. Clicking a button before its listener exists would
     * do nothing.
     */
    void startDownload() throws Exception {
        row.downloadButton.performClick();
        Loopback.idleUntil(() -> row.pauseButton.getVisibility() == View.VISIBLE && row.pauseButton.hasOnClickListeners()
                && row.cancelButton.hasOnClickListeners() && item.progress > 0);
    }

    @Test
    public void downloadCompletesWithItsRowNotificationAndPreview() throws Exception {
        // Before any bytes exist, tapping the row only shows a toast and opens no preview.
        row.itemView.performClick();
        assertEquals("You cannot preview now", ShadowToast.getTextOfLatestToast());

        row.downloadButton.performClick();
        // With slow left at 0, the 75 pieces are sent back to back, so this poll normally ends
        // well before 10 s.
        Loopback.idleUntil(() -> row.completeButton.getVisibility() == View.VISIBLE);
        assertEquals(100, item.progress);
        assertEquals(View.GONE, row.pauseButton.getVisibility());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // The unfinished copy must be gone once the final file exists.
        assertFalse(temp().exists());

        // Completion also writes the file to the downloads table. Its size is read back as text,
        // "307200" here.
        try (Cursor cursor = activity.database.rawQuery("select * from downloads where filename = ?", new String[]{"photo.jpg"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(String.valueOf(bytes.length), cursor.getString(cursor.getColumnIndex("filesize")));
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("photo.jpg", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));

        // The same tap that showed a toast before the download now starts imageViewer for the .jpg
        // file.
        row.itemView.performClick();
        assertEquals(imageViewer.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileWithoutAnExtensionCompletesAndIsListed() throws Exception {
        // The name is changed before the click, to check that a name with no dot still completes
        // and reaches the table.
        item.fileName = "photo";
        row.downloadButton.performClick();
        Loopback.idleUntil(() -> row.completeButton.getVisibility() == View.VISIBLE);
        try (Cursor cursor = activity.database.rawQuery("select * from downloads where filename = ?", new String[]{"photo"})) {
            assertTrue(cursor.moveToFirst());
        }
    }

    @Test
    public void downloadWithoutALengthGivesTheButtonBack() throws Exception {
        // With noLength set, the body arrives chunked with no Content-Length. The row must fall
        // back to its download button and leave no final file.
        server.noLength = true;
        row.downloadButton.performClick();
        Loopback.idleUntil(() -> row.downloadButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.progressBar.getVisibility());
        assertFalse(file.exists());
    }

    @Test
    public void pausedDownloadResumesFromItsTemporaryFile() throws Exception {
        // A 40 ms wait before each 4 KB piece stretches the 75 pieces to about 3 s, which leaves
        // time to pause part-way.
        server.slow = 40;
        startDownload();
        row.pauseButton.performClick();
        assertEquals(View.VISIBLE, row.resumeButton.getVisibility());
        // Two 300 ms waits. The first lets the pause take effect, and the second shows that the
        // partial file has stopped growing.
        Thread.sleep(300);
        long kept = temp().length();
        assertTrue(kept > 0 && kept < bytes.length);
        Thread.sleep(300);
        assertEquals(kept, temp().length());
        assertFalse(file.exists());

        // Full speed for the resume. Loopback records only requests that carry a Range header, and
        // the first one recorded must start with bytes=.
        server.slow = 0;
        row.resumeButton.performClick();
        Loopback.idleUntil(() -> row.completeButton.getVisibility() == View.VISIBLE);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertTrue(server.ranges.get(0).startsWith("bytes="));
    }

    @Test
    public void cleanupRemovesOnlyUnfinishedDownloadsOlderThanItsDays() throws Exception {
        server.slow = 40;
        startDownload();
        row.pauseButton.performClick();
        Thread.sleep(300);
        // The paused copy, only a few hundred milliseconds old, must survive a run built with 30
        // and be gone after a run built with 0.
        new c.d.p.b_2(30).run();
        assertTrue(temp().exists());
        new c.d.p.b_2(0).run();
        assertFalse(temp().exists());
    }

    @Test
    public void cancelAsksThenStopsAndLeavesNoFile() throws Exception {
        server.slow = 40;
        startDownload();
        // The first cancel is declined with the negative button, so the download must go on with
        // pause still showing.
        row.cancelButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel downloading?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.pauseButton.getVisibility());

        row.cancelButton.performClick();
        // Confirming the cancel brings the row back to its download button. Its text and progress
        // are saved so the late read can be checked against them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.downloadButton.getVisibility());
        String shown = row.description.getText().toString();
        int progress = item.progress;
        // The read in flight when cancelled returns later: it must not move the row on.
        Thread.sleep(500);
        // Idling runs whatever the late read posted to the main thread before the row is checked
        // again.
        shadowOf(getMainLooper()).idle();
        assertFalse(temp().exists());
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, row.downloadButton.getVisibility());
        assertEquals(shown, row.description.getText().toString());
        assertEquals(progress, item.progress);
    }
}
