/*
 * Robolectric tests of the main screen's Instagram flow, using two loopback servers. QikServer
 * answers the app's server URLs. A Loopback is set as the JVM's HTTP proxy, so requests to
 * Instagram and cdn.test hosts reach made-up posts and files. Each test enters a link, presses
 * download and checks what the answer opens: a one-file list with kind and size, a grid of several
 * files, a login question, or a toast. The WebView fallback and the login screen are tested by
 * calling their client classes and activity directly.
 */
package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import app.download.ConsoleLogChromeClient;
import app.download.PageWebViewClient;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Instagram is an outside server: made-up posts come from a loopback server acting as its proxy. */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {
    /**
     * The post that both the /p/ABC/ link and the /reel/ABC/?igsh=1 link below are answered from.
     */
    static final String POST = "/p/ABC/";
    MainActivity activity;
    HttpServer qik;
    Loopback instagram;

    @Before
    public void start() throws Exception {
        instagram = new Loopback();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", instagram.proxyPort());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The server URLs are set on the activity after it is built but before setup runs its
        // lifecycle.
        qik = Loopback.qik(controller.get());
        activity = controller.setup().get();
        shadowOf(activity).clearNextStartedActivities();
        // 5120 and 2048 bytes are what the dialogs show as 5 KB and 2 KB.
        instagram.put("/v.mp4", "video/mp4", new byte[5120]);
        instagram.put("/i.jpg", "image/jpeg", new byte[2048]);
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        qik.stop(0);
        instagram.close();
    }

    ListView choose(String link) throws Exception {
        return Loopback.answer(activity, link).findViewById(R.id.listView);
    }

    /**
     * Wraps the fields in graphql.shortcode_media. For example, media("\"is_video\":false") gives
     * {"graphql":{"shortcode_media":{"is_video":false}}}.
     */
    static String media(String fields) {
        return "{\"graphql\":{\"shortcode_media\":{" + fields + "}}}";
    }

    @Test
    public void videoAndImagePostsOfferTheirFile() throws Exception {
        instagram.put(POST, "application/json", media("\"is_video\":true,"
                + "\"video_url\":\"http://cdn.test/v.mp4\",\"display_url\":\"http://cdn.test/i.jpg\"").getBytes());
        ListView list = choose("http://www.instagram.com/p/ABC/");
        // The list entry joins the media kind with the size of the proxied file: 5120 bytes, shown
        // as 5 KB.
        assertEquals("Video (5 KB)", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Picking the entry adds a download item whose directory is the media URL itself.
        assertTrue(activity.downloadItems.get(0).fileName.endsWith(".mp4"));
        assertEquals("http://cdn.test/v.mp4", activity.downloadItems.get(0).directory);

        activity.fileNames.clear();
        // With is_video false, the second of the two display_resources, i.jpg at 2 KB, is the one
        // offered, not small.jpg.
        instagram.put(POST, "application/json", media("\"is_video\":false,\"display_resources\":["
                + "{\"src\":\"http://cdn.test/small.jpg\"},{\"src\":\"http://cdn.test/i.jpg\"}]").getBytes());
        list = choose("http://instagram.com/reel/ABC/?igsh=1");
        assertEquals("Image (2 KB)", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("http://cdn.test/i.jpg", activity.downloadItems.get(1).directory);

        instagram.put(POST, "application/json", media("\"is_video\":true,"
                + "\"video_url\":\"http://127.0.0.1:1/v.mp4\",\"display_url\":\"http://cdn.test/i.jpg\"").getBytes());
        // A video URL that cannot be fetched produces no dialog, only the toast.
        assertNull(Loopback.answer(activity, "http://www.instagram.com/p/ABC/"));
        assertEquals("You cannot download this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postWithSeveralItemsOffersAGridToChooseFrom() throws Exception {
        // Installs the Picasso and media-store providers before the grid dialog is built.
        Host.install();
        // A sidecar whose edges hold one video and one image produces a grid of two.
        instagram.put(POST, "application/json", media("\"is_video\":false,\"edge_sidecar_to_children\":{\"edges\":["
                + "{\"node\":{\"is_video\":true,\"video_url\":\"http://cdn.test/v.mp4\",\"display_url\":\"http://cdn.test/i.jpg\"}},"
                + "{\"node\":{\"is_video\":false,\"display_resources\":[{\"src\":\"http://cdn.test/i.jpg\"}]}}]}").getBytes());
        AlertDialog grid = Loopback.answer(activity, "http://www.instagram.com/p/ABC/");
        GridView gridView = grid.findViewById(R.id.gridview);
        assertEquals(2, gridView.getAdapter().getCount());
        Button add = grid.findViewById(R.id.addToDownloadBtn);
        add.performClick();
        // Adding with nothing ticked only shows a toast.
        assertEquals("Please select at least one file", ShadowToast.getTextOfLatestToast());

        android.view.View first = gridView.getAdapter().getView(0, null, gridView);
        // Tapping the thumbnail ticks its checkbox, just as tapping the box does.
        first.findViewById(R.id.imageView).performClick();
        assertTrue(((CheckBox) first.findViewById(R.id.checkBox)).isChecked());
        android.view.View second = gridView.getAdapter().getView(1, null, gridView);
        second.findViewById(R.id.checkBox).performClick();
        // The second box is ticked twice and ends up unticked, so only the video is added. The
        // image shows no video icon.
        second.findViewById(R.id.checkBox).performClick();
        assertEquals(android.view.View.GONE, second.findViewById(R.id.video_icon).getVisibility());
        add.performClick();
        assertEquals(1, activity.downloadItems.size());
        assertEquals("http://cdn.test/v.mp4", activity.downloadItems.get(0).directory);
    }

    @Test
    public void failedJsonFallsBackToThePageInAWebView() throws Exception {
        // Nothing is put at /p/GONE/. The WebView steps are then run by hand, calling
        // onPageFinished and onConsoleMessage directly.
        activity.<android.widget.EditText>findViewById(R.id.urlText).setText("http://www.instagram.com/p/GONE/");
        activity.findViewById(R.id.download_button).performClick();

        WebView page = new WebView(activity);
        new PageWebViewClient(activity).onPageFinished(page, "http://www.instagram.com/p/GONE/?__a=1");
        // onPageFinished only asks the page to log its body text to the console.
        assertEquals("javascript:console.log(document.body.innerText);", shadowOf(page).getLastLoadedUrl());

        ConsoleLogChromeClient console = new ConsoleLogChromeClient(activity);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        console.onConsoleMessage(new ConsoleMessage("not json", "", 1, ConsoleMessage.MessageLevel.LOG));
        // Text that is not JSON is dropped, and no new dialog appears.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);

        console.onConsoleMessage(new ConsoleMessage("{}", "", 1, ConsoleMessage.MessageLevel.LOG));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(login).getMessage().toString().contains("Do you want to login?"));
        // Empty JSON brings up the login question. Declining closes it and starts nothing.
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!login.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        console.onConsoleMessage(new ConsoleMessage("{}", "", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Accepting starts the web login activity.
        assertEquals(web.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        console.onConsoleMessage(new ConsoleMessage("{\"type\":\"status\",\"msg\":\"Try later\"}", "", 1, ConsoleMessage.MessageLevel.LOG));
        // A status message is shown as the dialog's message text.
        assertEquals("Try later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String post = media("\"is_video\":true,\"video_url\":\"http://cdn.test/v.mp4\",\"display_url\":\"http://cdn.test/i.jpg\"");
        console.onConsoleMessage(new ConsoleMessage(post, "", 1, ConsoleMessage.MessageLevel.LOG));
        // A post passed in through the console goes on like a normal answer: file sizes are
        // fetched through the proxy before the choice list opens.
        Loopback.idleUntil(() -> !activity.fileNames.isEmpty() && !activity.progressDialog.isShowing());
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Video (5 KB)", list.getAdapter().getItem(0));
    }

    @Test
    public void storyGoesThroughTheAppsServer() throws Exception {
        // The story page is served as HTML with an og:video meta tag. The offered file and the
        // name v.mp4 come from that tag's URL.
        instagram.put("/stories/someone/1/", "text/html",
                "<meta property=\"og:video\" content=\"http://cdn.test/v.mp4\">".getBytes());
        ListView list = choose("http://www.instagram.com/stories/someone/1/");
        assertEquals("Video (5 KB)", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("v.mp4", activity.downloadItems.get(0).fileName);
    }

    @Test
    public void loginScreenShowsInstagramsLoginPage() {
        // The login screen is checked directly: JavaScript is on and Instagram's login page is
        // loaded.
        web screen = Robolectric.buildActivity(web.class).setup().get();
        WebView webView = screen.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(webView).getLastLoadedUrl());
    }
}
