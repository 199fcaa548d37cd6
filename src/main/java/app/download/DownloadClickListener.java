/*
 * Starts one download when a row's download button is tapped: it switches the row to its progress
 * state on the UI thread, then runs a DownloadTask on a new thread with the item's directory field
 * as the URL, the public Downloads folder as target and a random notification id.
 */
package app.download;

import android.os.Environment;
import android.util.Log;
import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
    public final int position;
    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final DownloadItem item;

    public DownloadClickListener(DownloadAdapter adapter, DownloadAdapter.DownloadViewHolder holder, DownloadItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.downloadButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.description.setText("Download Started");

        try {
            adapter.lastUpdateTime = System.currentTimeMillis();

            String url = item.directory;
            String fileName = item.fileName;
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // Math.random() * 9000 lies in [0, 9000) and truncates to 0..8999, so ids run from
            // 1000 to 9999.
            int id = (int) (Math.random() * 9000) + 1000;

            Log.e("SAVING", url + " ==== " + directory + "/" + fileName);

            new Thread(new DownloadTask(this, url, directory, fileName, id)).start();
        } catch (Exception ignored) {
        }
    }
}
