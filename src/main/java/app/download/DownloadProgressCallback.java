package app.download;

/**
 * Progress callback assigned to request.n; it holds its owning task.
 */
public class DownloadProgressCallback implements c.d.d_2 {
    public final DownloadTask task;

    public DownloadProgressCallback(DownloadTask task) {
        this.task = task;
    }
}
