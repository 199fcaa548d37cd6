/*
 * Runs on the thread that DownloadClickListener starts, and first opens a plain URLConnection only
 * to read the content length. A positive length leads to a request with pause, progress,
 * completion and error callbacks, started through d with the start callback. The id that d returns
 * is saved in the default preferences, and the cancel, resume and pause listeners capture it when
 * they are attached on the main thread. Any IOException, including the one raised here for a
 * missing size, posts the error callback to the main thread instead.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask implements Runnable {
    public final int notificationId;
    public final String fileUrl;
    public final String saveDirectory;
    public final String fileName;
    public final DownloadClickListener listener;

    public DownloadTask(DownloadClickListener listener, String url, String directory, String fileName, int notificationId) {
        this.listener = listener;
        this.fileUrl = url;
        this.saveDirectory = directory;
        this.fileName = fileName;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // reaches the error path.
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            // getContentLength gives -1 when the server sends no length, which ends in the error
            // path below.
            int file_size = urlConnection.getContentLength();

            Log.e("sasa", "file_size = " + file_size);

            // A non-positive size fails the download like a failed connection.
            if (file_size > 0) {
                c.d.o.e_2 resource = new c.d.o.e_2(fileUrl, saveDirectory, fileName);
                c.d.o.a_2 request = new c.d.o.a_2(resource);

                request.m = new DownloadPauseCallback(this);

                request.n = new DownloadProgressCallback(this);

                request.o = new DownloadCompleteCallback(this);

                request.k = new DownloadErrorCallback(this);

                final int downloadId = request.d(new DownloadStartCallback(this));

                // The key is "0-" plus the file name, e.g. "0-clip.mp4", so a later download with
                // the same name overwrites the stored id.
                PreferenceManager.getDefaultSharedPreferences(this.listener.adapter.context).edit().putInt("0-" + this.listener.item.fileName, downloadId).apply();

                // These listeners capture the new downloadId; they are set on the UI thread, which
                // alone may touch the views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.holder.cancelButton.setOnClickListener(new CancelClickListener(DownloadTask.this, downloadId));
                        listener.holder.resumeButton.setOnClickListener(new ResumeClickListener(DownloadTask.this, downloadId));
                        listener.holder.pauseButton.setOnClickListener(new PauseClickListener(DownloadTask.this, downloadId));
                    }
                });
            } else {
                throw new IOException("No size for " + fileUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The row gets its download button back.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new DownloadErrorCallback(DownloadTask.this).a();
                }
            });
        }
    }
}
