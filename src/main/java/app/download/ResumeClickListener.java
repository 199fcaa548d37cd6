/*
 * Resumes a paused download by marking its request QUEUED and submitting a c.d.n.c_2 for it to
 * executor a; the buttons swap back first, whether or not the id is found.
 */
package app.download;

import android.view.View;

/**
 * This class handles the resume download button click
 */
public class ResumeClickListener implements View.OnClickListener {
    public final int id;
    public final DownloadTask task;


    public ResumeClickListener(DownloadTask task, int id) {
        this.task = task;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        this.task.listener.holder.pauseButton.setVisibility(View.VISIBLE);
        this.task.listener.holder.resumeButton.setVisibility(View.GONE);

        int downloadId = this.id;

        c.d.o.a_2 request;
        if ((request = c.d.n.b_2.a().a.get(downloadId)) != null) {
            request.q = c.d.i.QUEUED;
            // The submit result is kept in request.e, which the cancel dialog cancels.
            request.e = c.d.j.a_2.a().a.a.submit(new c.d.n.c_2(request));
        }
    }
}
