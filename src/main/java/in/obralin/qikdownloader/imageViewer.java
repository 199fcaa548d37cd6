/*
 * Full-screen preview of one downloaded image, opened with the file path in previewURL and its
 * list name in filename. Picasso loads the image through a media-store URI into imageTarget, which
 * hides the loading animation and shows the bitmap in a zoomable PhotoView. The delete button
 * removes only the list row from the qik database and sets downloads.needsRefresh, so the list
 * reloads on return. The share button sends the file through a FileProvider URI. The database
 * handle opened in onCreate stays open until onDestroy.
 */
package in.obralin.qikdownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.download.DownloadsAdapter;

import java.io.File;

public class imageViewer extends AppCompatActivity {


    /**
     * Both come from the launching intent's extras: filePath locates the file on storage, and
     * fileName matches the filename column of the downloads table.
     */
    public String filePath, fileName;
    /**
     * Opened in onCreate and closed in onDestroy, so the delete handler can use it at any point in
     * between.
     */
    public SQLiteDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().hide();
        database = openOrCreateDatabase("qik", SQLiteDatabase.OPEN_READWRITE, null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString("previewURL");
            fileName = extras.getString("filename");
            try {
                // Any exception while building the URI or starting the load is reported as a
                // deleted or moved file, and the screen closes.
                Picasso.get().load(DownloadsAdapter.getMediaStoreUri(this, new File(filePath)).toString()).into(imageTarget);
            }
            catch (Exception e){
                Toast.makeText(this, "File has been deleted or moved", Toast.LENGTH_SHORT).show();
                finish();
            }
            ((TextView)findViewById(R.id.preview_filename)).setText(fileName);
        }
        final FrameLayout shareBtnLayout = (FrameLayout) findViewById(R.id.shareBtnLayout);
        FrameLayout deleteBtnLayout = (FrameLayout) findViewById(R.id.deleteBtnLayout);
        deleteBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                final ProgressDialog progressDialog;
                                progressDialog = new ProgressDialog(imageViewer.this);
                                progressDialog.setMessage("Removing");
                                progressDialog.show();
                                // Deletes by name, so every row sharing this filename goes; the
                                // file on storage is kept.
                                database.execSQL("delete from downloads where filename=?", new Object[]{fileName});
                                progressDialog.dismiss();
                                // Marks the list screen stale so its onResume reloads, since its
                                // items still hold this row.
                                downloads.needsRefresh = true;
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(imageViewer.this)
                        .setMessage("Do you want to remove file from this list? This won't delete file in your storage.")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }
        });

        shareBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(imageViewer.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    Log.e("URKL", filePath);
                    Context context = imageViewer.this;
                    // The authority is the package name plus .provider, and it must match the
                    // app's FileProvider; otherwise getUriForFile throws and the catch below runs.
                    String fileUri = getApplicationContext().getPackageName() + ".provider";
                    File fileWithinMyDir = new File(filePath);

                    // A content URI is shared instead of a raw path so the receiving app reads the
                    // file through the provider.
                    shareIntent
                            .putExtra(
                                    Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(context,
                                            fileUri,
                                            fileWithinMyDir));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName + " - Downloaded via Qik Downloader - http://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, fileName + " - Downloaded via Qik Downloader - http://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share File"));
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage() + " null");
                    progressDialog.dismiss();
                    Toast.makeText(imageViewer.this, "File has been deleted or moved", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; an unreferenced
     * target could be collected before the image arrives.
     */
    public Target imageTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {

        }

        // On a failed load nothing changes, so the loading animation stays visible.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
            final PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
            LottieAnimationView loadingAnimView = (LottieAnimationView) findViewById(R.id.imageLoadingAnim);
            loadingAnimView.setVisibility(View.GONE);
            photoView.setImageBitmap(loadedImage);
        }

    };
}
