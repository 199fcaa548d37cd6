/*
 * Shows the downloaded files recorded in the downloads table of the local qik database, along with
 * a banner ad and a clear-list menu action. loadDownloads opens the database and starts
 * ListLoader. Its background step reads every row into items and counts them. Its UI step binds
 * the list to the grid, picks between the grid and the empty message, and dismisses the loading
 * dialog. Clearing drops and recreates the table and then reloads, while viewer screens set the
 * static needsRefresh flag after removing a row so onResume reloads once.
 */
package in.obralin.qikdownloader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.f.b.c.a.e_2;

import com.google.android.gms.ads.AdView;

import app.download.DownloadsAdapter;
import app.download.DownloadedFile;
import app.download.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;

public class downloads extends AppCompatActivity {
    /**
     * Static so viewer screens can mark the list stale without a reference to this activity;
     * onResume clears it after reloading.
     */
    public static boolean needsRefresh = false;
    /**
     * Replaced by a fresh list on each background load; a new adapter is built from it afterwards.
     */
    public ArrayList<DownloadedFile> items = new ArrayList<DownloadedFile>();
    public DownloadsAdapter adapter;
    /**
     * Opened in loadDownloads and closed by ListLoader after the rows are read; the clear action
     * opens and closes its own handle in this same field.
     */
    public SQLiteDatabase database;
    /**
     * Shown in onCreate before the first load and dismissed in ListLoader's UI step.
     */
    public ProgressDialog progressDialog;

    public AdView adView;
    public e_2 adRequest;
    /**
     * Rows read by the last load; zero drives both the empty-view switch and the already-empty
     * toast.
     */
    public int count = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloads);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Downloads");
            adView = (AdView) findViewById(R.id.ad_view);
            adRequest = new e_2(new e_2.a_2());
            adView.a(adRequest);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        loadDownloads();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        else if (id == R.id.nav_delete) {
            // count comes from the last load, so this check needs no database query.
            if(count==0){
                Toast.makeText(this, "List is already empty", Toast.LENGTH_LONG).show();
            }
            else {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                final ProgressDialog progressDialog;
                                progressDialog = new ProgressDialog(downloads.this);
                                progressDialog.setMessage("Removing");
                                progressDialog.show();
                                // Dropping and recreating the table empties the list but keeps the
                                // filename, filesize and modified columns that the loader and
                                // viewers query; files on storage are untouched.
                                database = openOrCreateDatabase("qik", SQLiteDatabase.OPEN_READWRITE, null);
                                database.execSQL("DROP TABLE IF EXISTS downloads");
                                database.execSQL("CREATE TABLE IF NOT EXISTS downloads(filename VARCHAR, filesize VARCHAR, modified VARCHAR);");
                                database.close();
                                progressDialog.dismiss();
                                // Reloading the now-empty table resets count to zero and shows the
                                // empty message.
                                loadDownloads();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage("Do you want to clear downloads list? This won't delete files in your storage.")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }
        }
        // Every menu item is reported as handled, including ones neither branch matches.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloads, menu);
        return true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a viewer flagged a removal, so coming back from other screens does not
        // re-query.
        if(needsRefresh){
            loadDownloads();
            needsRefresh = false;
        }
    }

    public void loadDownloads(){
        database = openOrCreateDatabase("qik", SQLiteDatabase.OPEN_READWRITE, null);
        // count has to be reset here because the loader only ever increments it.
        count =0;
        new ListLoader().execute();
    }

    public class ListLoader extends AsyncTask<String, Void, String> {
            @Override
            public String doInBackground(String... params) {
                try {
                    // Runs off the UI thread; any exception, such as an unparsable value, is
                    // swallowed, and the rows added before it stay in items.
                    Cursor resultSet = database.rawQuery("select * from downloads", null);
                    items = new ArrayList<>();
                    if (resultSet.moveToFirst()) {
                        while (!resultSet.isAfterLast()) {
                            count++;
                            String filename = resultSet.getString(resultSet.getColumnIndex("filename"));
                            String filesize = resultSet.getString(resultSet.getColumnIndex("filesize"));
                            String modified = resultSet.getString(resultSet.getColumnIndex("modified"));


                            DownloadedFile downloadItem = new DownloadedFile();

                            downloadItem.fileName =filename;
                            Double.parseDouble(filesize);
                            // The modified column holds text, so it is parsed as a double and
                            // truncated to long; e.g. "1.6E12" becomes 1600000000000.
                            downloadItem.modified = (long) Double.parseDouble(modified);
                            items.add(downloadItem);
                            resultSet.moveToNext();
                        }
                    }
                    resultSet.close();
                    database.close();
                } catch (Exception e) {
                }
                return "";             }

            @Override
            public void onPostExecute(String result) {
                // The background step returns an empty string on every path, so this branch runs
                // after each load.
                if(result != null)
                {
                    GridView gridView = (GridView) findViewById(R.id.fileGridView);
                    final TextView noDownloads = (TextView) findViewById(R.id.noDownloads);
                    // Exactly one of the grid and the no-downloads message ends up visible, chosen
                    // by count.
                    if(count>0) {
                        noDownloads.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    else {
                        noDownloads.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(downloads.this, LinearLayoutManager.VERTICAL, false);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    adapter = new DownloadsAdapter(downloads.this, items);
                    gridView.setAdapter(adapter);
                    Collections.sort(items, new ItemComparator(this));
                    adapter.notifyDataSetChanged();
                    Log.e("DISMISS", "DISMISSED");
                }
                // Dismissed outside the null check so the loading dialog closes whatever the
                // result.
                progressDialog.dismiss();
            }
    }

}
