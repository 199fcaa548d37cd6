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

public class PreviewDismissClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadItem item;
    public final String directory;

    public PreviewDismissClickListener(DownloadAdapter adapter, DownloadItem item, String directory) {
        this.adapter = adapter;
        this.item = item;
        this.directory = directory;
    }

    @Override
    public void onClick(View view) {
        // progress reaches 100 when the last progress report has done equal to total, or when
        // DownloadCompleteCallback runs.
        if (this.item.progress > 99) {
            ProgressDialog progressDialog = new ProgressDialog(this.adapter.context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(DownloadsAdapter.getMediaStoreUri(this.adapter.context, new File(directory + "/" + this.item.fileName)), "video/*");

                if (Arrays.asList(this.adapter.videoExtensions).contains(this.item.getExtension())) {
                    Intent playerIntent = new Intent(this.adapter.context, videoPlayer.class);
                    playerIntent.putExtra("previewURL", Uri.fromFile(new File(directory + "/" + this.item.fileName)).toString());
                    playerIntent.putExtra("URL", directory + "/" + this.item.fileName);
                    playerIntent.putExtra("filename", this.item.fileName);
                    playerIntent.putExtra("type", "video");
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.adapter.context.startActivity(playerIntent);
                } else if (Arrays.asList(this.adapter.audioExtensions).contains(this.item.getExtension())) {
                    intent.setDataAndType(DownloadsAdapter.getMediaStoreUri(this.adapter.context, new File(directory + "/" + this.item.fileName)), "audio/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.adapter.context.startActivity(intent);
                }

                // This is checked even after the video or audio branch, but no extension sits in
                // two lists, so one file opens at most one viewer; "notes.txt" opens nothing.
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
