/*
 * Recycler adapter for the download list, and owner of the state that all downloads share. Binding
 * a row wires its download button to DownloadClickListener, which starts a DownloadTask, and the
 * whole row to PreviewDismissClickListener. The task's callbacks then drive the row's buttons and
 * call showNotification, reading and writing the database, notification manager and lastUpdateTime
 * kept here. notificationManager is only set in onCreateViewHolder, so a view holder must exist
 * before showNotification is called.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.obralin.qikdownloader.MainActivity;
import in.obralin.qikdownloader.R;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    public List<DownloadItem> items;
    /**
     * These lists are compared with DownloadItem.getExtension(), which keeps the dot, so entries
     * need it too, and the match is case-sensitive: "clip.MP4" gives ".MP4" and matches none.
     */
    public String[] videoExtensions = {".mp4", ".mkv", ".avi", ".wmv", ".mov", ".mpg", ".flv", ".3gp"};
    public String[] audioExtensions = {".mp3", ".wav", ".ogg", ".wma", ".aac"};
    public String[] imageExtensions = {".jpg", ".gif", ".png", ".bmp", ".jpeg", ".tiff"};

    public Context context;
    public SQLiteDatabase database;

    public NotificationManager notificationManager;

    public DownloadAdapter(Context context, List<DownloadItem> items) {
        this.context = context;
        this.items = items;
        // Private database opened or created once per adapter; DownloadCompleteCallback writes
        // each finished file into its downloads table.
        this.database = context.openOrCreateDatabase("qik", Context.MODE_PRIVATE, null);
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filelistitem, parent, false);

        // initialize the downloader
        c.d.m.a_2 client = new c.d.m.a_2();
        // f is a static instance, so every call to onCreateViewHolder writes these same values
        // into one shared object again.
        c.d.n.a_2 downloaderSettings = c.d.n.a_2.f;
        downloaderSettings.a = 20000;
        downloaderSettings.b = 20000;
        downloaderSettings.c = "PRDownloader";
        downloaderSettings.d = client;
        downloaderSettings.e = new c.d.k.a_2(this.context);
        c.d.j.a_2.a().a.b.execute(new c.d.p.b_2(30));
        c.d.n.b_2.a();

        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        return new DownloadViewHolder(view, null);
    }

    /**
     * One timestamp for the whole adapter: DownloadClickListener resets it when a download starts,
     * and DownloadProgressCallback refreshes the notification only once 1000 ms have passed since
     * it, so rows downloading together share that limit.
     */
    public long lastUpdateTime;

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DownloadItem item = items.get(position);

        holder.title.setText(item.fileName);
        // Cleared so a reused holder does not keep another row's status text.
        holder.description.setText("");

        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, holder, item, position));
        // This directory has to be the one DownloadClickListener saves into, since the preview
        // builds the path as directory + "/" + fileName.
        holder.itemView.setOnClickListener(new PreviewDismissClickListener(this, item,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title, description;
        public ImageView downloadButton, resumeButton, pauseButton, cancelButton, completeButton;
        public ProgressBar progressBar;
        public FrameLayout cancelLayout;

        public DownloadViewHolder(@NonNull View itemView, PreviewClickListener previewClickListener) {
            super(itemView);
            this.title = itemView.findViewById(R.id.link_filename);
            this.description = itemView.findViewById(R.id.link_fileDesc);
            this.thumbnail = itemView.findViewById(R.id.link_file_thumbnail);
            this.downloadButton = itemView.findViewById(R.id.link_downloadBtn);
            this.resumeButton = itemView.findViewById(R.id.resumeDownload);
            this.pauseButton = itemView.findViewById(R.id.pauseDownload);
            this.cancelButton = itemView.findViewById(R.id.cancelDownload);
            this.completeButton = itemView.findViewById(R.id.completeDownload);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.cancelLayout = itemView.findViewById(R.id.cancelBtnLayout);
        }
    }

    /**
     * This function allows viewing and updating the notification progress
     *
     * @param progress - progress of the download
     * @param update   - whether the notification is ongoing
     */
    public void showNotification(int id, int progress, String fileName, String size, boolean update, String filepath) {
        // The cast keeps the low 32 bits of the clock; it is used only as the request code of the
        // PendingIntent.
        int requestCode = (int) System.currentTimeMillis();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, requestCode, notificationIntent, 0);
        Notification.Builder notifBuilder = new Notification.Builder(context);
        notifBuilder.setContentIntent(intent);

        // Only a finished download (progress 100) gets a big picture: a video thumbnail for mp4
        // names, otherwise the file decoded as an image.
        if (progress == 100) {
            Bitmap bm;
            Notification.BigPictureStyle style;

            // A name with no dot is taken whole; "mp4" is matched anywhere within the extension.
            if (fileName.substring(fileName.lastIndexOf(".") + 1).contains("mp4")) {
                bm = ThumbnailUtils.createVideoThumbnail(filepath + "/" + fileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                style = new Notification.BigPictureStyle();
            } else {
                bm = BitmapFactory.decodeFile(filepath + "/" + fileName);
                style = new Notification.BigPictureStyle();
            }

            notifBuilder.setStyle(style.bigPicture(bm));
        }

        // setOngoing(update) keeps progress notifications from being swiped away, while the
        // completion call passes false; the bar is out of 100, so progress 45 draws it 45% full.
        notifBuilder
                .setOngoing(update)
                .setContentTitle(fileName)
                .setContentText(size)
                .setSmallIcon(R.drawable.ic_action_downloads)
                .setProgress(100, progress, false);

        // Channels exist from API 26; creating one whose ID already exists does not add a second,
        // so repeating this on every update is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "PROGRESS";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "File Download Progress", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);

            notifBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Notification notif = notifBuilder.build();

        // Posting with the same id replaces the earlier notification, so a download's progress
        // updates and its final notice share one entry.
        notificationManager.notify(id, notif);
    }
}
