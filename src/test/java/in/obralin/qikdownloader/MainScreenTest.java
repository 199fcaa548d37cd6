package in.obralin.qikdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startsWithFieldButtonsEmptyListAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText urlText = activity.findViewById(R.id.urlText);
        assertEquals("", urlText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paste_link_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_button).getVisibility());
        RecyclerView list = activity.findViewById(R.id.fileRecylerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(activity.getSupportActionBar());

        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(10, menu.size());
        assertEquals("Downloads", menu.findItem(R.id.nav_gallery).getTitle().toString());
        assertEquals("Exit", menu.findItem(R.id.nav_exit).getTitle().toString());
    }
}
