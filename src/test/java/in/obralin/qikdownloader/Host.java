package in.obralin.qikdownloader;

import android.os.Environment;
import android.provider.MediaStore;

import com.squareup.picasso.PicassoProvider;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import host.LegacyMediaStore;

/** Test helper, the host's part that Robolectric needs: the providers a device has, a storage root. */
final class Host {
    /** What a device would have: the manifest's Picasso provider (Robolectric installs none) and its media store. */
    static void install() {
        // The authority must match the manifest's provider: the application id plus
        // ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, "in.obralin.qikdownloader.com.squareup.picasso");
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Installs it; returns the Downloads folder, emptied. The storage root stays the same across
     * tests, as FileProvider keeps its roots for the life of the process.
     */
    static File downloads() {
        // A fixed absolute path keeps the root the same in every test, as FileProvider requires.
        java.nio.file.Path root = java.nio.file.Paths.get("target", "storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        install();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Only the folder's own files are removed; delete fails without throwing on a non-empty
        // subfolder.
        for (File file : downloads.listFiles()) {
            file.delete();
        }
        return downloads;
    }
}
