package app.download;

/**
 * Error callback assigned to request.k; it holds its owning task.
 */
public class DownloadErrorCallback implements c.d.e_2 {
    public final DownloadTask task;

    public DownloadErrorCallback(DownloadTask task) {
        this.task = task;
    }
}
