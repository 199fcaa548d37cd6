package app.download;

import android.view.View;

/**
 * Pause callback assigned to request.m; it shows the resume button.
 */
public class DownloadPauseCallback implements c.d.f_2 {
    public final DownloadTask task;

    public DownloadPauseCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void a() {
        this.task.listener.holder.pauseButton.setVisibility(View.GONE);
        this.task.listener.holder.resumeButton.setVisibility(View.VISIBLE);
    }
}
