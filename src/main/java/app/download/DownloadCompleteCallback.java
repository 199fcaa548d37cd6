/*
 * Final step for a request built in DownloadTask: setting item.progress to 100 is what lets the
 * preview listeners open the file, and the size shown is read back from the saved file rather than
 * taken from the request.
 */
package app.download;

import android.view.View;

import in.obralin.qikdownloader.MainActivity;

import java.io.File;

/**
 * Completion callback assigned to request.o; it shows the complete button, posts the final
 * notification and writes the row the downloads screen lists.
 */
public class DownloadCompleteCallback implements c.d.b_2 {
    public final DownloadTask task;

    public DownloadCompleteCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void a() {
        DownloadClickListener listener = this.task.listener;
        DownloadAdapter.DownloadViewHolder holder = listener.holder;
        listener.item.progress = 100;
        holder.progressBar.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.GONE);
        holder.resumeButton.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.completeButton.setVisibility(View.VISIBLE);

        // For saveDirectory ".../Download" and fileName "clip.mp4" this measures
        // ".../Download/clip.mp4"; a missing file gives length 0.
        long size = new File(this.task.saveDirectory, this.task.fileName).length();
        holder.description.setText(MainActivity.formatSize(size));
        listener.adapter.showNotification(this.task.notificationId, 100, this.task.fileName,
                MainActivity.formatSize(size), false, this.task.saveDirectory);
        // Values are bound as parameters, so a file name containing quotes needs no escaping; size
        // and time are stored as strings.
        listener.adapter.database.execSQL("INSERT INTO downloads(filename, filesize, modified) VALUES (?, ?, ?)",
                new Object[]{this.task.fileName, String.valueOf(size), String.valueOf(System.currentTimeMillis())});
    }
}
