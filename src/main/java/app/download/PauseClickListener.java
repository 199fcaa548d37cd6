/*
 * Pauses a download by id: the row swaps the pause button for resume at once, and a request still
 * found in the manager's collection is marked PAUSED.
 */
package app.download;

import android.view.View;

/**
 * This class handles the pause button click
 */
public class PauseClickListener implements View.OnClickListener {
    public final int id;
    public final DownloadTask task;


    public PauseClickListener(DownloadTask task, int id) {
        this.task = task;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        this.task.listener.holder.pauseButton.setVisibility(View.GONE);
        this.task.listener.holder.resumeButton.setVisibility(View.VISIBLE);

        int downloadId = this.id;

        c.d.o.a_2 request;
        // An unknown id leaves only the button swap.
        if ((request = c.d.n.b_2.a().a.get(downloadId)) != null) {
            request.q = c.d.i.PAUSED;
        }
    }
}
