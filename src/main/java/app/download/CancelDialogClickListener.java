/*
 * Carries out a confirmed cancel. It looks up the request by the id held in the
 * CancelClickListener and marks it CANCELLED. It then cancels the request's pending result and
 * hands the request and its path to two executors. Finally it removes the request from the
 * manager's collection and resets the row so only the download button shows.
 */
package app.download;

import android.content.DialogInterface;
import android.view.View;

/**
 * Handles the buttons of the cancel confirmation dialog
 */
public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final CancelClickListener cancelListener;

    public CancelDialogClickListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any other button, such as No, leaves both the download and the row untouched.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            int downloadId = this.cancelListener.id;

            c.d.n.b_2 downloadManager = c.d.n.b_2.a();

            c.d.o.a_2 request;
            // When no request is found for the id, the cleanup is skipped but the row is still
            // reset below.
            if ((request = downloadManager.a.get(downloadId)) != null) {
                request.q = c.d.i.CANCELLED;
                // e holds the result of the executor submit done in ResumeClickListener;
                // cancel(true) allows a running task to be interrupted, and the null check covers
                // a request with no such result.
                if (request.e != null) {
                    request.e.cancel(true);
                }

                c.d.j.a_2.a().a.c.execute(new c.d.o.d_2(request));

                String path = b.t.a_2.w(request.b, request.c_4);

                c.d.j.a_2.a().a.b.execute(new c.d.p.a_2(request.p, path));

                downloadManager.a.remove(request.p);
            }

            //Hide all the buttons here and only show the download button
            this.cancelListener.task.listener.holder.resumeButton.setVisibility(View.GONE);
            this.cancelListener.task.listener.holder.pauseButton.setVisibility(View.GONE);
            this.cancelListener.task.listener.holder.progressBar.setVisibility(View.GONE);
            this.cancelListener.task.listener.holder.downloadButton.setVisibility(View.VISIBLE);

            //Hide the cancel button layout
            this.cancelListener.task.listener.holder.cancelLayout.setVisibility(View.GONE);
        }
    }
}
