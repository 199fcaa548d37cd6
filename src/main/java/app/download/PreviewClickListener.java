/*
 * Opens a finished download in a viewer chosen by its extension. Only items whose progress is
 * above 99 reach the loading dialog; others just get a toast. Videos go to videoPlayer with the
 * file URI, path and name as extras, and audio goes to an ACTION_VIEW intent for the media store
 * URI. Images go to imageViewer. Any exception closes the dialog and shows the same toast.
 */
package app.download;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import in.obralin.qikdownloader.imageViewer;
import in.obralin.qikdownloader.videoPlayer;

import java.io.File;
import java.util.Arrays;

public class PreviewClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadItem item;
    public final String directory;

    public PreviewClickListener(DownloadAdapter adapter, DownloadItem item, String directory) {
        this.adapter = adapter;
        this.item = item;
        this.directory = directory;
    }

    @Override
    public void onClick(View view) {
        if (this.item.progress > 99) {
            ProgressDialog progressDialog = new ProgressDialog(this.adapter.context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This URI is computed before any branch, so if getMediaStoreUri throws, even a
                // video or image falls through to the toast.
                final Uri uri = DownloadsAdapter.getMediaStoreUri(this.adapter.context, new File(directory + "/" + this.item.fileName));
                intent.setDataAndType(uri, "video/*");

                if (Arrays.asList(this.adapter.videoExtensions).contains(this.item.getExtension())) {
                    Intent playerIntent = new Intent(this.adapter.context, videoPlayer.class);
                    playerIntent.putExtra("previewURL", Uri.fromFile(new File(directory + "/" + this.item.fileName)).toString());
                    playerIntent.putExtra("URL", directory + "/" + this.item.fileName);
                    playerIntent.putExtra("filename", this.item.fileName);
                    playerIntent.putExtra("type", "video");
                    // Starting an activity from a context that is not an activity requires this
                    // flag.
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.adapter.context.startActivity(playerIntent);
                } else if (Arrays.asList(this.adapter.audioExtensions).contains(this.item.getExtension())) {
                    intent.setDataAndType(DownloadsAdapter.getMediaStoreUri(this.adapter.context, new File(directory + "/" + this.item.fileName)), "audio/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.adapter.context.startActivity(intent);
                }

                // This is a separate if rather than else-if, but the three lists share no entry,
                // so at most one viewer starts. An unlisted extension starts none, and the dialog
                // simply closes.
                if (Arrays.asList(this.adapter.imageExtensions).contains(this.item.getExtension())) {
                    Intent playerIntent = new Intent(this.adapter.context, imageViewer.class);
                    playerIntent.putExtra("previewURL", directory + "/" + this.item.fileName);
                    playerIntent.putExtra("filename", this.item.fileName);
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.adapter.context.startActivity(playerIntent);
                }

                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(this.adapter.context, "You cannot preview now", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.adapter.context, "You cannot preview now", Toast.LENGTH_SHORT).show();
        }
    }
}
