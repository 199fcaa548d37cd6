package app.download;

/**
 * Start callback passed to request.d; it only keeps a reference to its task.
 */
public class DownloadStartCallback implements c.d.c_2 {
    public final DownloadTask task;

    public DownloadStartCallback(DownloadTask task) {
        this.task = task;
    }
}
