package app.download;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import in.obralin.qikdownloader.R;
import in.obralin.qikdownloader.imageViewer;
import in.obralin.qikdownloader.videoPlayer;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DownloadsAdapter extends BaseAdapter {

    /**
     * These are matched exactly against getExtension(), which keeps case, so ".MP4" matches none
     * of these lists; a name in no list opens nothing when tapped.
     */
    public String[] videoExtensions = {".mp4", ".mkv", ".avi", ".wmv", ".mov",".mpg", ".flv", ".3gp"};
    public String[] audioExtensions = {".mp3", ".wav", ".ogg", ".wma",".aac"};
    public String[] imageExtensions = {".jpg", ".gif", ".png", ".bmp", ".jpeg",".tiff"};

    public Context context;
    public List<DownloadedFile> items;

    public DownloadsAdapter(Context context, List<DownloadedFile> items) {
        this.context = context;
        this.items = items;
        // Opens the app-private "qik" database, creating it if needed, and closes it at once; the
        // adapter keeps no handle to it.
        context.openOrCreateDatabase("qik", Context.MODE_PRIVATE, null).close();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Returns the position itself, boxed, not the DownloadedFile; callers that need the file must
     * read items.get(i).
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        // A row is inflated only when the list view offers no recycled one; a recycled row still
        // has its old image and click listener, so both are reset below.
        if(v == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.downloadslistitem,viewGroup,false);
        }
            ImageView thumbnail = (ImageView)v.findViewById(R.id.link_file_thumbnail);
            // Clears the previous file's image so a recycled row does not show the wrong picture
            // while Glide loads the new one.
            thumbnail.setImageDrawable(null);
            // The tag holds the item this row is bound to; a recycled row is bound again.
            thumbnail.setTag(items.get(i));

            final DownloadedFile item = items.get(i);
            // Each path is built as this directory plus "/" plus fileName, e.g.
            // ".../Download/clip.mp4", so fileName must be a bare name relative to Downloads.
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            // Both branches load the same path with the same placeholder and a 10% thumbnail
            // request; only the model type differs, a file Uri for ".mp4" names and a File
            // otherwise.
            if (item.getExtension().equals(".mp4")) {
                final Uri imageUri = Uri.fromFile(new File(directory + "/" + item.fileName));
                Glide.with(context)
                        .as(Drawable.class)
                        .load(imageUri)
                        .placeholder(R.drawable.ic_file_thumb)
                        .thumbnail(0.1f)
                        .into(thumbnail);

            } else {
                final File f = new File(directory + "/" + item.fileName);
                Glide.with(context)
                        .as(Drawable.class)
                        .load(f)
                        .placeholder(R.drawable.ic_file_thumb)
                        .thumbnail(0.1f)
                        .into(thumbnail);
            }
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The dialog is shown before any activity starts and is dismissed on both the
                // normal path and the exception path.
                final ProgressDialog progressDialog = new ProgressDialog(DownloadsAdapter.this.context);
                progressDialog.setMessage("Loading...");
                progressDialog.show();

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    if(Arrays.asList(videoExtensions).contains(item.getExtension())) {
                        // Replaces the ACTION_VIEW intent; the player gets the path in two forms,
                        // "previewURL" as a file Uri string and "URL" as a plain path.
                        i = new Intent(DownloadsAdapter.this.context, videoPlayer.class);
                        i.putExtra("previewURL", Uri.fromFile(new File(directory+"/"+item.fileName)).toString());
                        i.putExtra("URL", directory+"/"+item.fileName);
                        i.putExtra("filename", item.fileName);
                        i.putExtra("type", "video");
                        // Starting an activity from a context that may not be an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DownloadsAdapter.this.context.startActivity(i);
                    } else if(Arrays.asList(audioExtensions).contains(item.getExtension())) {

                        // Passes a MediaStore content Uri instead of a file path, looked up or
                        // inserted by getMediaStoreUri.
                        i.setDataAndType(getMediaStoreUri(DownloadsAdapter.this.context , new File(directory+"/"+item.fileName)), "audio/*");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DownloadsAdapter.this.context.startActivity(i);
                    }

                    // This is a separate if rather than an else-if, but the three lists share no
                    // extension, so at most one branch starts an activity.
                    if(Arrays.asList(imageExtensions).contains(item.getExtension())) {
                        i = new Intent(DownloadsAdapter.this.context,imageViewer.class);
                        i.putExtra("previewURL", directory+"/"+item.fileName);
                        i.putExtra("filename", item.fileName);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DownloadsAdapter.this.context.startActivity(i);
                    }

                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(DownloadsAdapter.this.context, "You cannot preview now", Toast.LENGTH_SHORT).show();
                }
                }
            });
            return v;
    }

    /**
     * Queries and inserts against the Files collection, which holds images and audio alike; the
     * Audio column names resolve to the same "_id" and "_data" strings.
     */
    public static Uri getMediaStoreUri(Context context, File audioFile) {
        String path = audioFile.getAbsolutePath();
        // Asks for the id of any row in the external Files collection whose data column exactly
        // equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path}, null);

        // moveToFirst is false when no row matches; when several rows match, only the first one's
        // id is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            Uri baseUri = MediaStore.Files.getContentUri("external");
            cursor.close();
            // Builds the content Uri by appending the row id, e.g. id 42 gives
            // ".../external/file/42".
            return Uri.withAppendedPath(baseUri, "" + id);

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, a new row holding only the path is inserted and its Uri
            // returned; a missing file returns null.
            if (audioFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Files.getContentUri("external"), values);
            } else {
                return null;
            }
        }
    }
}
