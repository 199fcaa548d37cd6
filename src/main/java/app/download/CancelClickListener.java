/*
 * Asks for confirmation before cancelling the download whose id DownloadTask captured; both dialog
 * buttons go to one CancelDialogClickListener, which acts only for the positive button.
 */
package app.download;

import android.app.AlertDialog;
import android.view.View;

/**
 * This class handles the cancel button click
 */
public class CancelClickListener implements View.OnClickListener {
    public final int id;
    public final DownloadTask task;

    public CancelClickListener(DownloadTask task, int id) {
        this.task = task;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        // The dialog needs the adapter's context, reached through task, listener and adapter;
        // choosing No only closes the dialog.
        CancelDialogClickListener cancelDialogClickListener = new CancelDialogClickListener(this);

        new AlertDialog.Builder(this.task.listener.adapter.context)
                .setMessage("Do you want to cancel downloading?")
                .setPositiveButton("Yes", cancelDialogClickListener)
                .setNegativeButton("No", cancelDialogClickListener)
                .show();
    }
}
