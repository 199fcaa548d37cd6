package app.download;

/**
 * Completion callback assigned to request.o; it holds its owning task.
 */
public class DownloadCompleteCallback implements c.d.b_2 {
    public final DownloadTask task;

    public DownloadCompleteCallback(DownloadTask task) {
        this.task = task;
    }
}
