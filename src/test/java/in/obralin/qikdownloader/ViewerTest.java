/*
 * Robolectric tests of the image viewer and video player opened on a downloaded file. Each test
 * writes a file into Host.downloads() and a matching row in MainActivity's downloads table, opens
 * the viewer with previewURL and filename extras and checks what it shows. removesAndShares then
 * checks the shared content URI and that a confirmed delete empties the table, sets
 * downloads.needsRefresh and finishes the screen.
 */
package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    MainActivity main;
    File folder;

    @Before
    public void start() {
        folder = Host.downloads();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the intents main started, so the next getNextStartedActivity returns the viewer's
        // share chooser.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * With null bytes this writes a 4×3 RGB PNG through ImageIO, which the image test expects back
     * at width 4. The row stores the real file length as text and modified as 1.
     */
    File downloaded(String name, byte[] bytes) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bytes == null) {
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            } else {
                out.write(bytes);
            }
        }
        main.database.execSQL("INSERT INTO downloads(filename, filesize, modified) VALUES (?, ?, ?)",
                new Object[]{name, String.valueOf(file.length()), "1"});
        return file;
    }

    /** Remove asks, then deletes the row and closes; share offers the file's content URI. */
    void removesAndShares(Activity screen, String name) {
        screen.findViewById(R.id.shareBtnLayout).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected URI is the provider authority, then external/Download/, then the file name.
        assertEquals("content://in.obralin.qikdownloader.provider/external/Download/" + name,
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Reset first, so the later check proves the delete set the flag and not an earlier test.
        downloads.needsRefresh = false;
        screen.findViewById(R.id.deleteBtnLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button before the rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, DatabaseUtils.queryNumEntries(main.database, "downloads"));
        assertTrue(downloads.needsRefresh);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageViewerShowsTheImage() throws Exception {
        File file = downloaded("pic.png", null);
        Intent intent = new Intent(main, imageViewer.class).putExtra("previewURL", file.getPath()).putExtra("filename", "pic.png");
        imageViewer screen = Robolectric.buildActivity(imageViewer.class, intent).setup().get();
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("pic.png", ((TextView) screen.findViewById(R.id.preview_filename)).getText().toString());
        // The image loads asynchronously; once the loading animation is GONE the drawable is set.
        Loopback.idleUntil(() -> screen.findViewById(R.id.imageLoadingAnim).getVisibility() == View.GONE);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo_view)).getDrawable();
        assertEquals(4, shown.getBitmap().getWidth());
        removesAndShares(screen, "pic.png");
    }

    @Test
    public void imageViewerClosesOnAMissingFile() {
        // No file is written, so the viewer shows the toast and finishes.
        Intent intent = new Intent(main, imageViewer.class).putExtra("previewURL", new File(folder, "gone.png").getPath())
                .putExtra("filename", "gone.png");
        imageViewer screen = Robolectric.buildActivity(imageViewer.class, intent).setup().get();
        assertEquals("File has been deleted or moved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoPlayerPlaysWithTheScreen() throws Exception {
        // Switches to landscape before the player is built; there the player view is expected to
        // fill the height.
        RuntimeEnvironment.setQualifiers("+land");
        File file = downloaded("clip.mp4", new byte[64]);
        Uri uri = Uri.fromFile(file);
        // ShadowMediaPlayer only prepares sources it has info for: 1000 ms duration, 0 ms
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(main, videoPlayer.class).putExtra("previewURL", uri.toString())
                .putExtra("URL", file.getPath()).putExtra("filename", "clip.mp4").putExtra("type", "video");
        ActivityController<videoPlayer> controller = Robolectric.buildActivity(videoPlayer.class, intent).setup();
        videoPlayer screen = controller.get();
        // Runs the queued prepare and start before playback is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.player.a.isPlaying());
        assertEquals("clip.mp4", ((TextView) screen.findViewById(R.id.preview_video_filename)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.playerView.getLayoutParams().height);

        // Pausing the activity stops playback, and resuming starts it again.
        controller.pause();
        assertFalse(screen.player.a.isPlaying());
        controller.resume();
        assertTrue(screen.player.a.isPlaying());
        removesAndShares(screen, "clip.mp4");
    }
}
