/*
 * Full-screen playback of one downloaded video or audio file. It is opened with four extras:
 * previewURL (the URI to play), URL (the storage path used for sharing), type and filename.
 * onCreate hides the toolbar, stretches the player view in landscape, and calls preparePlayer,
 * which builds the player, attaches it to playerView and hands it a media source built from the
 * URI. onPause and onResume pass false and true to the same player call, and a failure on resume
 * closes the screen as a missing file. Delete and share work as in the image viewer, with the
 * share type chosen by isAudio.
 */
package in.obralin.qikdownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;


import c.f.b.b.b0.h;
import c.f.b.b.d0.j;
import c.f.b.b.d0.l;
import c.f.b.b.r;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;

public class videoPlayer extends AppCompatActivity {
    public j bandwidthMeter;
    public c.f.b.b.c_2 loadControl;
    public SimpleExoPlayerView playerView;
    public r player;
    /**
     * url is the storage path given to FileProvider for sharing; fileName matches the filename
     * column that delete uses.
     */
    public String url, fileName;
    public h trackSelector;
    public c.f.b.b.b0.a_2.a_3 trackSelectionFactory;
    public SQLiteDatabase database;
    /**
     * Set only when the type extra equals audio; it chooses the share MIME type.
     */
    public Boolean isAudio = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getSupportActionBar().hide();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Opened here and closed in onDestroy; the delete handler uses it in between.
        database = openOrCreateDatabase("qik", SQLiteDatabase.OPEN_READWRITE, null);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Uri previewURI = Uri.parse(extras.getString("previewURL"));

            url = extras.getString("URL");
            String type = extras.getString("type");
            fileName = extras.getString("filename");
            // The type extra must be present, since equals is called on it directly.
            if(type.equals("audio"))
                isAudio = true;
            TextView preview_video_filename = (TextView)findViewById(R.id.preview_video_filename);
            LinearLayout preview_image_toolbar = (LinearLayout)findViewById(R.id.preview_image_toolbar);
            preview_image_toolbar.setVisibility(View.GONE);
            // In landscape the view is set to fill its parent; the cast requires playerView's
            // layout params to be LinearLayout params, or it throws.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) playerView.getLayoutParams();
                lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height= ViewGroup.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(lp);
            }
            preview_video_filename.setText(fileName);

            try {
                // Any exception while building the player or source shows the missing-file toast
                // and calls finish, though onCreate still goes on to wire the buttons.
                preparePlayer(previewURI);
            } catch (Exception e){
                Toast.makeText(this, "File has been deleted or moved", Toast.LENGTH_SHORT).show();
                finish();
            }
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
                                progressDialog = new ProgressDialog(videoPlayer.this);
                                progressDialog.setMessage("Removing");
                                progressDialog.show();
                                // Removes every row with this filename while the file stays on
                                // storage, and needsRefresh makes the list reload when it resumes.
                                database.execSQL("delete from downloads where filename=?", new Object[]{fileName});
                                progressDialog.dismiss();
                                downloads.needsRefresh = true;
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(videoPlayer.this)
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
                progressDialog = new ProgressDialog(videoPlayer.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType(isAudio ? "audio/*" : "video/*");

                    Log.e("URKL", url);
                    Context context = videoPlayer.this;
                    String fileUri = getApplicationContext().getPackageName() + ".provider";
                    // Sharing uses the URL extra, not previewURI, so that path must lie under a
                    // root the provider exposes, or getUriForFile throws into the catch.
                    File fileWithinMyDir = new File(url);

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
                    Toast.makeText(videoPlayer.this, "File has been deleted or moved", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Failures here are only printed, e.g. when onCreate had no extras and player was never
        // created.
        try {
            player.b.a(false);
            player.h();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Unlike onPause, a failure here, such as a player that was never built, shows the
            // missing-file toast and closes the screen.
            player.b.a(true);
            player.h();
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "File has been deleted or moved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }
    /**
     * Builds and starts the player that onPause and onResume later act on; it is called once, from
     * onCreate.
     */
    public final void preparePlayer(Uri previewURI) {
        // This meter feeds only the track selection factory; the data source factory below gets a
        // separate instance.
        bandwidthMeter = new j();
        trackSelectionFactory = new c.f.b.b.b0.a_2.a_3(bandwidthMeter);
        trackSelector = new c.f.b.b.b0.c_2(trackSelectionFactory);
        loadControl = new c.f.b.b.c_2();

        c.f.b.b.d_2 renderersFactory = new c.f.b.b.d_2(this);


        player = new r(renderersFactory, trackSelector, loadControl);
        playerView.setPlayer(player);
        j bandwidthMeter2 = new j();
        // versionName stays "?" if the package lookup fails; it is used only inside the user
        // agent.
        String versionName = "?";
        try {
            String packageName = getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The user agent and the second meter go to the data source factory that reads the media.
        String userAgent = "com.example.app" + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + "ExoPlayerLib/2.4.0";


        l dataSourceFactory = new l(this, userAgent, bandwidthMeter2);
        c.f.b.b.w.c_2 extractorsFactory2 = new c.f.b.b.w.c_2();
        c.f.b.b.z.d_2 mediaSource= null;
        if(!isAudio){
            mediaSource = new c.f.b.b.z.d_2(previewURI, dataSourceFactory, extractorsFactory2, null, null);
        }
        else {
            c.f.b.b.w.c_2 extractorsFactory3 = new c.f.b.b.w.c_2();
            mediaSource = new c.f.b.b.z.d_2(previewURI, dataSourceFactory, extractorsFactory3, null, null);
        }
        b.t.a_2.e(true);
        // The source reaches the player only after the player is attached to playerView, and it is
        // followed by the same true call that onResume makes.
        player.b.j(mediaSource);
        player.b.a(true);
    }

}
