/*
 * Robolectric tests of the downloads screen, which is opened from the main activity's gallery menu
 * item. Each test writes files and downloads-table rows directly, then builds the screen from the
 * intent that menu item starts. It waits for the screen's progress dialog to close before reading
 * the list. The checks cover ordering by the modified column, which viewer a tap opens for each
 * kind of name, clearing the list, and reloading on resume when the static needsRefresh flag is
 * set.
 */
package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import app.download.DownloadedFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    MainActivity main;
    File folder;

    @Before
    public void start() {
        // Runs first: it empties the Downloads folder and installs the providers before
        // MainActivity is built.
        folder = Host.downloads();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A row as the download's completion writes it. */
    void row(String name, long modified) throws Exception {
        // Three bytes are written to disk, matching the filesize "3" stored in the row.
        Files.write(new File(folder, name).toPath(), new byte[]{1, 2, 3});
        // modified is stored as text, and the screen lists rows by it, newest first.
        main.database.execSQL("INSERT INTO downloads(filename, filesize, modified) VALUES (?, ?, ?)",
                new Object[]{name, "3", String.valueOf(modified)});
    }

    ActivityController<downloads> open() throws Exception {
        // Cleared so that the next started intent is the one the menu item starts.
        shadowOf(main).clearNextStartedActivities();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_gallery));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from that exact intent, so anything MainActivity puts into it
        // reaches the screen.
        ActivityController<downloads> controller = Robolectric.buildActivity(downloads.class, intent).setup();
        // Loading must finish before the caller reads items or the grid.
        Loopback.idleUntil(() -> !controller.get().progressDialog.isShowing());
        return controller;
    }

    GridView grid(downloads screen) {
        return screen.findViewById(R.id.fileGridView);
    }

    @Test
    public void listsRowsNewestFirstUnderItsTitle() throws Exception {
        // The rows are inserted out of order. Modified values 1000, 3000 and 2000 must list as
        // new.png, mid.mp3, old.mp4.
        row("old.mp4", 1000);
        row("new.png", 3000);
        row("mid.mp3", 2000);
        ActivityController<downloads> controller = open();
        downloads screen = controller.get();
        assertEquals("Downloads", screen.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.noDownloads).getVisibility());
        assertEquals(3, grid(screen).getAdapter().getCount());
        assertEquals("new.png", screen.items.get(0).fileName);
        assertEquals("old.mp4", screen.items.get(2).fileName);

        // The home (up) item finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingARowOpensItsViewer() throws Exception {
        row("clip.mp4", 1);
        row("song.mp3", 2);
        row("pic.png", 3);
        // notes has no extension, and with modified 0 it sorts last, at position 3.
        row("notes", 0);
        downloads screen = open().get();
        GridView grid = grid(screen);
        String[] expected = {imageViewer.class.getName(), "audio/* content://media/external/file/0", videoPlayer.class.getName()};
        for (int i = 0; i < 3; i++) {
            // Each thumbnail is bound fresh, with no view to reuse, and must have a drawable
            // before it is tapped.
            android.widget.ImageView thumbnail = (android.widget.ImageView) grid.getAdapter().getView(i, null, grid);
            assertTrue(thumbnail.getDrawable() != null);
            thumbnail.performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(expected[i], started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getType() + " " + started.getData());
        }
        // A recycled row is bound to its own item; a name without an extension opens nothing.
        grid.getAdapter().getView(0, grid.getAdapter().getView(2, null, grid), grid).performClick();
        // Position 0 is bound into the view first made for position 2. The tap must therefore open
        // pic.png in imageViewer, not clip.mp4 in videoPlayer.
        assertEquals(imageViewer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void clearAsksThenEmptiesTheList() throws Exception {
        // With no rows, the screen shows noDownloads, and the clear item answers with a toast
        // instead of a dialog.
        downloads empty = open().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDownloads).getVisibility());
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.nav_delete));
        assertEquals("List is already empty", ShadowToast.getTextOfLatestToast());

        row("a.png", 1);
        downloads screen = open().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.nav_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming empties both the grid and the downloads table. The table is checked through a
        // new handle on the "qik" database.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopback.idleUntil(() -> screen.findViewById(R.id.noDownloads).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(screen).getAdapter().getCount());
        SQLiteDatabase db = screen.openOrCreateDatabase("qik", 0, null);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "downloads"));
    }

    @Test
    public void comingBackAfterARemovalReloads() throws Exception {
        row("a.png", 1);
        row("b.png", 2);
        ActivityController<downloads> controller = open();
        // The row is deleted without the screen knowing. A plain pause and resume keeps both
        // loaded items, because nothing asked for a reload.
        main.database.execSQL("DELETE FROM downloads WHERE filename = ?", new Object[]{"a.png"});
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, controller.get().items.size());

        // Setting needsRefresh makes the next resume reload the list. The flag must be back to
        // false afterwards.
        downloads.needsRefresh = true;
        controller.pause().resume();
        Loopback.idleUntil(() -> controller.get().items.size() == 1);
        assertEquals(false, downloads.needsRefresh);
        DownloadedFile left = controller.get().items.get(0);
        assertEquals("b.png", left.fileName);
    }
}
