package app.download;

/**
 * Pause callback assigned to request.m; it holds its owning task.
 */
public class DownloadPauseCallback implements c.d.f_2 {
    public final DownloadTask task;

    public DownloadPauseCallback(DownloadTask task) {
        this.task = task;
    }
}
