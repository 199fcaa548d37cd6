/*
 * Turns each byte count the request reports into a percentage for the row on every call and,
 * throttled, for the notification.
 */
package app.download;

import in.obralin.qikdownloader.MainActivity;

/**
 * Progress callback assigned to request.n; it updates the row and, at most about once a second,
 * the notification.
 */
public class DownloadProgressCallback implements c.d.d_2 {
    public final DownloadTask task;

    public DownloadProgressCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void a(long done, long total) {
        DownloadClickListener listener = this.task.listener;
        if (total > 0) {
            // Multiplying before dividing in long arithmetic gives, e.g., 512 of 2048 bytes →
            // 51200 / 2048 = 25; with total 0 or less the previous percentage stays.
            listener.item.progress = (int) (done * 100 / total);
        }
        String text = MainActivity.formatSize(done) + " of " + MainActivity.formatSize(total);
        listener.holder.progressBar.setProgress(listener.item.progress);
        listener.holder.description.setText(text);

        long now = System.currentTimeMillis();
        // lastUpdateTime is shared by every row of the adapter, so downloads running together get
        // roughly one notification refresh per second between them.
        if (now - listener.adapter.lastUpdateTime >= 1000) {
            listener.adapter.lastUpdateTime = now;
            listener.adapter.showNotification(this.task.notificationId, listener.item.progress,
                    this.task.fileName, text, true, this.task.saveDirectory);
        }
    }
}
