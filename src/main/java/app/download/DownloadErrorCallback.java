package app.download;

import android.view.View;

/**
 * Error and cancel callback assigned to request.k; it puts the download button back.
 */
public class DownloadErrorCallback implements c.d.e_2 {
    public final DownloadTask task;

    public DownloadErrorCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void a() {
        DownloadAdapter.DownloadViewHolder holder = this.task.listener.holder;
        holder.resumeButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);
    }
}
