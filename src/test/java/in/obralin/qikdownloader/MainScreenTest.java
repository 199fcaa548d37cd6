/*
 * Robolectric tests of MainActivity's main screen. Each test hands the unset-up activity to
 * Loopback.qik, then runs setup, and starts a second Loopback that serves the files a test
 * registers with put, whose returned link is fed through download. Tests drive clicks, menu items,
 * the clipboard and share intents. They assert on the URL field, toasts, the latest alert dialog,
 * started intents and the activity's downloadItems list. stop shuts both servers after every test.
 */
package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Backend server for the activity, built from the activity before setup; stopped with no delay
     * after each test.
     */
    HttpServer qik;
    /**
     * Serves the media and pages each test registers with put, which returns the link to that
     * path.
     */
    Loopback files;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        // Runs before controller.setup(), so whatever Loopback.qik sets on the activity is already
        // there when onCreate runs.
        qik = Loopback.qik(controller.get());
        activity = controller.setup().get();
        files = new Loopback();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        qik.stop(0);
        files.close();
    }

    EditText urlText() {
        return activity.findViewById(R.id.urlText);
    }

    /**
     * Returns the dialog that answers the link; the tests expect null where the activity shows
     * only a toast, as in the downloadUrl cases.
     */
    AlertDialog download(String link) throws Exception {
        return Loopback.answer(activity, link);
    }

    /**
     * Reads the message through the dialog's shadow; a dialog with no message gives null here, so
     * toString throws.
     */
    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startsWithFieldButtonsEmptyListAndMenu() {
        assertEquals("", urlText().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paste_link_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_button).getVisibility());
        RecyclerView list = activity.findViewById(R.id.fileRecylerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(activity.getSupportActionBar());

        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // 10 is every item inflated into the options menu, so adding or removing a menu entry
        // changes this count.
        assertEquals(10, menu.size());
        assertEquals("Downloads", menu.findItem(R.id.nav_gallery).getTitle().toString());
        assertEquals("Exit", menu.findItem(R.id.nav_exit).getTitle().toString());
    }

    @Test
    public void linkThroughTheServerAddsTheChosenItem() throws Exception {
        String link = files.put("/media/clip.mp4", "video/mp4", new byte[3000]);
        AlertDialog choose = download(link);
        ListView listView = choose.findViewById(R.id.listView);
        // 3000 bytes show as 2.9 KB: 3000 / 1024 ≈ 2.93, cut to one decimal, while the 2048-byte
        // file in the next test shows as 2 KB with no trailing .0.
        assertEquals("Video (2.9 KB)", listView.getAdapter().getItem(0));

        // Picking item 0 empties the field and adds one download whose name is the link's last
        // path segment and whose directory holds the full link.
        listView.performItemClick(null, 0, 0);
        assertEquals("", urlText().getText().toString());
        assertEquals(1, activity.downloadItems.size());
        assertEquals("clip.mp4", activity.downloadItems.get(0).fileName);
        assertEquals(link, activity.downloadItems.get(0).directory);
        assertEquals(3000, activity.downloadItems.get(0).size);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.fileRecylerView)).getAdapter().getItemCount());
    }

    @Test
    public void pageLinksAreMeasuredAndListed() throws Exception {
        files.put("/v/a.mp4", "video/mp4", new byte[2048]);
        files.put("/i/b.png", "image/png", new byte[1024]);
        // The page offers three candidates: an absolute og:video path, a relative img src and
        // /missing.png, which was never put. Only the two that can be measured are listed, video
        // first.
        String page = files.put("/page.html", "text/html", ("<html><head><title>Trip</title>"
                + "<meta property=\"og:video\" content=\"/v/a.mp4\"></head>"
                + "<body><img src='i/b.png'><img src='/missing.png'></body></html>").getBytes());
        ListView listView = download(page).findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Video (2 KB)", listView.getAdapter().getItem(0));
        assertEquals("Image (1 KB)", listView.getAdapter().getItem(1));
        // Picking the image gives Trip.mp4: the name is built from the page title plus .mp4, not
        // from the file's own name or type.
        listView.performItemClick(null, 1, 1);
        assertEquals("Trip.mp4", activity.downloadItems.get(0).fileName);
        // Only the end is checked because the relative src i/b.png is resolved against the page
        // address.
        assertTrue(activity.downloadItems.get(0).directory.endsWith("/i/b.png"));
    }

    @Test
    public void emptyFieldMessagesAndFailuresAreShown() throws Exception {
        activity.findViewById(R.id.download_button).performClick();
        assertEquals("Please paste or enter URL in the text box", ShadowToast.getTextOfLatestToast());

        String text = files.put("/notes.txt", "text/plain", "no media here".getBytes());
        assertEquals("No video, audio or image was found at this link.", message(download(text)));
        // Swapping notes for gone gives a path that was never put, so the fetch fails and the
        // message starts with this text.
        assertTrue(message(download(text.replace("notes", "gone"))).startsWith("The link could not be fetched"));

        // A backend reply of type status is shown as a dialog with its msg. run executes the
        // handler on the test thread.
        activity.createResponseHandler("{\"type\":\"status\",\"msg\":\"Try later\"}").run();
        assertEquals("Try later", message(ShadowAlertDialog.getLatestAlertDialog()));

        // Nothing is expected to listen on port 1, so the backend call fails: download then gives
        // no dialog, only a toast.
        activity.downloadUrl = "http://127.0.0.1:1/downloadurl.php";
        assertNull(download(text));
        assertEquals("You cannot download this video", ShadowToast.getTextOfLatestToast());

        // A backend reply with only a message field gives the same toast as an unreachable
        // backend.
        activity.downloadUrl = files.put("/fail.php", "application/json",
                "{\"message\":\"Failed perform the action, please try again\"}".getBytes());
        assertNull(download(text));
        assertEquals("You cannot download this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastedAndSharedLinksFillTheField() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.test/a.mp4"));
        activity.findViewById(R.id.paste_link_btn).performClick();
        assertEquals("https://example.test/a.mp4", urlText().getText().toString());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.test/b.mp4");
        // newIntent delivers the share to the running activity; the next case checks the same
        // extra when it arrives as the launch intent of a new activity.
        controller.newIntent(share);
        assertEquals("https://example.test/b.mp4", urlText().getText().toString());

        share.putExtra(Intent.EXTRA_TEXT, "https://example.test/c.mp4");
        MainActivity shared = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertEquals("https://example.test/c.mp4", ((TextView) shared.findViewById(R.id.urlText)).getText().toString());
    }

    void select(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void menuItemsDoTheirWork() throws Exception {
        select(R.id.nav_supportSites);
        // Support sites are fetched behind progressDialog, so the list dialog is read only once
        // that dialog is hidden.
        Loopback.idleUntil(() -> !activity.progressDialog.isShowing());
        ListView sites = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Direct links to video, audio and image files", sites.getAdapter().getItem(0));

        // Puts in an instance whose d does nothing. After nav_gallery starts the downloads screen,
        // the test waits for the activity to set the field to null.
        activity.interstitialAd = new c.f.b.c.a.w.a_2() {
            @Override
            public void d(Object callback) {
            }
        };
        select(R.id.nav_gallery);
        assertEquals(downloads.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Loopback.idleUntil(() -> activity.interstitialAd == null);

        select(R.id.nav_disclaimer);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("not affiliated"));
        select(R.id.nav_about);
        // Must match the version text in the about dialog.
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("version 1.1.7"));

        select(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=in.obralin.qikdownloader"));

        select(R.id.nav_bug);
        assertEquals("https://forms.gle/example", shadowOf(activity).getNextStartedActivity().getDataString());
        select(R.id.nav_privacy);
        assertEquals("http://www.appmaker.example/qik/privacy_policy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        select(R.id.nav_rate);
        assertEquals("market://details?id=in.obralin.qikdownloader", shadowOf(activity).getNextStartedActivity().getDataString());
        // With no market app, the store's web address is opened instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=in.obralin.qikdownloader"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        select(R.id.nav_update);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        select(R.id.nav_exit);
        // Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
