package app.download;

import android.view.View;

/**
 * Start callback passed to request.d; it shows the progress bar and the pause and cancel buttons.
 */
public class DownloadStartCallback implements c.d.c_2 {
    public final DownloadTask task;

    public DownloadStartCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void a() {
        DownloadAdapter.DownloadViewHolder holder = this.task.listener.holder;
        holder.downloadButton.setVisibility(View.GONE);
        holder.resumeButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.VISIBLE);
        holder.cancelLayout.setVisibility(View.VISIBLE);
    }
}
