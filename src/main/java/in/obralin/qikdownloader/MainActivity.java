/*
 * Main screen of a media downloader: the user pastes or shares a link, taps download, and the link
 * goes either to the Instagram JSON address, fetched on a background thread, or to the download
 * server through sendRequest. JSON replies are parsed by processResponse or by ResponseParser.
 * Both build choice dialogs and, on a tap, append DownloadItem entries to downloadItems, the list
 * behind the RecyclerView. The file lists, link lists, pendingItems and processedCount are public
 * state that the activity and ResponseParser both read and write, so a download tap has to reset
 * them before a new reply is parsed. progressDialog is shown before each request and closed by the
 * reply paths once their result is ready, while the options menu opens dialogs, other activities,
 * store pages and the supported-sites request.
 */
package in.obralin.qikdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.AdLoadListener;
import app.download.BaseActivity;
import app.download.ConsoleLogChromeClient;
import app.download.DownloadAdapter;
import app.download.DownloadItem;
import app.download.FileListAdapter;
import app.download.PageWebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * Extends BaseActivity; sendRequest and StoryRequest are used here without being defined in this
 * class, and createResponseHandler and getHost override inherited members.
 */
public class MainActivity extends BaseActivity {
    // Progress dialog shown while a request is processed
    public ProgressDialog progressDialog;

    /**
     * Built once in onCreate for the banner and reused as the request for the interstitial loaded
     * from the gallery menu item.
     */
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public Activity activity;
    /**
     * Banner from the layout; it is paused, resumed and destroyed together with the activity
     * lifecycle callbacks below.
     */
    public AdView mAdView;
    // PHP URL for making the API request to Qik Server for getting the video URL
    public String downloadUrl = "https://203.0.113.10/project/saveit/downloadurl.php";
    // PHP URL for making the API requests to Qik Server for getting the supported sites
    public String supportedSitesUrl = "https://203.0.113.10/project/saveit/supportedsites.php";
    /**
     * Replaced by a new list on each supportedsites reply and shown as-is in the sites dialog.
     */
    public ArrayList<String> supportedSites = new ArrayList<>();
    // Ends a failed size lookup: the progress dialog goes and the user is told
    public final Runnable lookupFailed = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            Toast.makeText(MainActivity.this, "You cannot download this video", Toast.LENGTH_LONG).show();
        }
    };

    // List view - listView used to display the download links in a popup
    public ListView listView;
    // Adapter of the list view shown in the popup
    public ArrayAdapter<String> listAdapter;

    //Initializing array for storing urls and file names
    public ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * The size lookups and the add-to-download buttons append one entry to each of fileNames,
     * fileUrls and fileSizes per file; fileNames is the list the choose dialog displays.
     */
    public ArrayList<String> fileUrls = new ArrayList<String>();
    /**
     * Byte counts kept as decimal text, e.g. "2048", or "-1" when the server sent no content
     * length.
     */
    public ArrayList<String> fileSizes = new ArrayList<String>();

    /**
     * Created empty in onCreate and then only appended to; every append is followed by
     * notifyDataSetChanged on recyclerAdapter so the list on screen redraws.
     */
    public List<DownloadItem> downloadItems;
    /**
     * Carousel children collected before the user picks from the grid; a download tap must create
     * this list before a carousel reply is parsed, because the parsers add to it without creating
     * it.
     */
    public List<DownloadItem> pendingItems;
    /**
     * Assigned inside the setAdapter call in onCreate so that every handler can notify it after
     * changing downloadItems.
     */
    public DownloadAdapter recyclerAdapter;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    public SQLiteDatabase database;

    public MainActivity() {
        // The external storage path is resolved but not kept
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        c.d.m.a_2 httpClient = new c.d.m.a_2();
        Context context = getApplicationContext();

        // Download library setup: timeouts, user agent, HTTP client and database helper
        c.d.n.a_2 config = c.d.n.a_2.f;
        // Both values are 30 * 1000 = 30,000. config is the object held in the static field f, so
        // these assignments change that instance in place.
        config.a = 30 * 1000;
        config.b = 30 * 1000;
        config.c = "PRDownloader";
        config.d = httpClient;
        config.e = new c.d.k.a_2(context);

        // Cleans up downloads older than 30 days in the background
        c.d.j.a_2.a().a.b.execute(new c.d.p.b_2(30));
        c.d.n.b_2.a();
        // The banner request is built once and kept in adRequest for later reuse by the
        // interstitial load.
        mAdView = findViewById(R.id.ad_view);
        AdRequest.Builder builder = new AdRequest.Builder();
        adRequest = builder.build();
        mAdView.loadAd(adRequest);

        // Sent as the version query parameter with both the download request and the
        // supported-sites request.
        version = 20;

        // Reset arrayLists
        fileNames = new ArrayList<String>();
        fileUrls = new ArrayList<String>();
        fileSizes = new ArrayList<String>();
        // A plain-text share (ACTION_SEND with type text/plain) that started the activity prefills
        // the URL field; onNewIntent repeats this for shares that reach an instance already
        // running.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        downloadItems = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fileRecylerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // recyclerAdapter is assigned inside the call so the click handlers can notify it later.
        recyclerView.setAdapter(recyclerAdapter = new DownloadAdapter(this, downloadItems));
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedData = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedData != null) {
                    EditText urlText = (EditText) findViewById(R.id.urlText);
                    urlText.setText(sharedData);
                }
            }
        }

        // Private database named qik; the table keeps filename, filesize and modified as text
        // columns and is created only when absent, so rows already there survive a restart.
        database = openOrCreateDatabase("qik", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS downloads(filename VARCHAR, filesize VARCHAR, modified VARCHAR);");


        // Request code 786 is checked again in onRequestPermissionsResult.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = new String[] {permission};
        this.requestPermissions(permissions, 786);

        // Copies the first item of the primary clip into the URL field; any exception, for example
        // from a null clip, ends in the toast and leaves the field as it was.
        findViewById(R.id.paste_link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip;
                String text;
                try {
                    if (clipboard.hasPrimaryClip()) {
                        clip = clipboard.getPrimaryClip();
                        if (clip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            text = clip.getItemAt(0).getText().toString(); // Gets the clipboard as text.
                        }
                        // coerceToText turns any clip item, including an intent or URI item, into
                        // text, and this value is the one placed in the field.
                        text = clip.getItemAt(0).coerceToText(MainActivity.this).toString();
                        EditText urlText = (EditText) findViewById(R.id.urlText);
                        urlText.setText(text);
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "There's no link copied. Please copy any link to paste it here.", Toast.LENGTH_LONG).show();
                }

            }
        });


        // One lookup per tap: reset the per-request state, check the field, show the progress
        // dialog, validate the URL, then route it by host.
        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // processedCount and pendingItems are the carousel counters used by
                    // processResponse and ResponseParser; setting them back here lets a new
                    // carousel count from zero, e.g. a three-child post opens its grid when the
                    // count reaches 3.
                    processedCount = 0;
                    pendingItems = new ArrayList<>();
                    // Reset arrayLists
                    fileNames = new ArrayList<String>();
                    // userInput contains the text field object with the URL pasted from clip board
                    EditText userInput = (EditText) findViewById(R.id.urlText);
                    // Validating whether the input field contains any data
                    if(userInput.getText().toString().equals("")){
                        // Only an exactly empty field lands here; a field of spaces goes on to the
                        // URL check and fails there.
                        Toast.makeText(MainActivity.this, "Please paste or enter URL in the text box", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Progress dialog - showing while performing long running operation
                        progressDialog = new ProgressDialog(MainActivity.this);
                        // Cancelable, so the back key can close it even if no reply ever arrives.
                        progressDialog.setCancelable(true);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setMessage("Processing...");
                        // Shown before validation so the catch below has a dialog to dismiss when
                        // the URL is rejected.
                        progressDialog.show();
                        /* Description: Processing the URL for identifying the domain to determine which site its played and
                        processing it accordingly.
                         */
                        // Validating the URL; a malformed one throws
                        new URL(userInput.getText().toString());

                        /*
                        Checks whether the userInput (URL) belongs to Instagram and does respective operations
                         */
                        if(userInput.getText().toString().contains("instagram.com/stories/")){
                            // Instagram stories are handed over to their own handler
                            new StoryRequest();
                        }
                        else if(getHost(userInput.getText().toString()).equals("instagram.com")) {
                            // Both host spellings take the same route; getHost cannot return null
                            // here because the same text was already parsed by new URL above.
                            requestInstagramJson(userInput.getText().toString());
                        } else if(getHost(userInput.getText().toString()).equals("www.instagram.com")){
                            requestInstagramJson(userInput.getText().toString());
                        } else {
                            // Any other site goes to the download server, with the pasted URL and
                            // the version added as query parameters that HttpUrl encodes.
                            HttpUrl.Builder request = HttpUrl.parse(downloadUrl).newBuilder();
                            request.addQueryParameter("url", userInput.getText().toString());
                            request.addQueryParameter("version", version + "");
                            sendRequest(request);
                        }
                    }


                } catch (Exception e) {
                    // Every exception in this handler, a malformed URL included, ends here: the
                    // progress dialog is dismissed and the user sees Invalid URL.
                    System.out.println(e);
                    Log.e("ERROR",e.getMessage()+" here");
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Invalid URL", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this share instead of the launch intent;
        // the prefill below mirrors onCreate.
        setIntent(intent);
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedData = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedData != null) {
                    EditText urlText = (EditText) findViewById(R.id.urlText);
                    urlText.setText(sharedData);
                }
            }
        }
    }

    /**
     * Sorts a JSON reply into one of three shapes: an Instagram post (graphql.shortcode_media), a
     * server answer with a type field, or a short reply that is taken as a need to log in. Each
     * finished branch builds its own dialog, and any exception, JSON errors included, falls to the
     * final catch.
     */
    public void processResponse(String response) {
        try {
            Log.e("RESPONSE-01", response);
            // && binds tighter than ||, so this reads as "{}" OR (under 200 characters AND neither
            // marker present). E.g. {"error":1} opens the login question, while
            // {"type":"msg","message":"x"} is short but contains "type" and is parsed on.
            if (response.equals("{}") || response.length() < 200
                    && !response.contains("{\"graphql\":{\"shortcode_media\":") && !response.contains("\"type\"")) {
                // Empty, or short and neither a post nor a typed answer: private profile content needs an Instagram login
                DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The progress dialog is closed from these buttons, so it stays up behind
                        // the question until one is pressed.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            progressDialog.dismiss();
                            Intent loginIntent = new Intent(MainActivity.this, web.class);
                            startActivity(loginIntent);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            progressDialog.dismiss();
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage("You're trying to download private profile content. \n\nDue to Instagram's new requirement, you need to login to download private profile content. You'll login only in Instagram's official website not in Qik Downloader. \n\nDo you want to login?")
                        .setPositiveButton("Yes", loginClickListener)
                        .setNegativeButton("No", loginClickListener).show();
                return;
            }
            // &amp; is turned back into & before parsing so media addresses keep plain ampersands;
            // the marker check below also uses this cleaned text.
            String cleanResponse = response.replace("&amp;", "&");
            JSONObject result = new JSONObject(cleanResponse);

            // The marker is matched on raw text, so it is found only when the JSON has no spaces
            // between these tokens.
            if(cleanResponse.contains("{\"graphql\":{\"shortcode_media\":")) {
                JSONObject shortCodeMedia = result.getJSONObject("graphql")
                        .getJSONObject("shortcode_media");
                // Video post: its size is looked up before the one-row choose dialog opens.
                if(shortCodeMedia.getBoolean("is_video")) {
                    // Post is video type
                    final String videoUrl = shortCodeMedia.getString("video_url");
                    final String thumbnailUrl = shortCodeMedia.getString("display_url");
                    // New Thread for Network related operations
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The connection is opened only to read the Content-Length, on
                                // this thread because Android refuses network calls on the main
                                // thread; getContentLength gives -1 when the length is unknown,
                                // and formatSize shows that as "0".
                                URLConnection connection = new URL(videoUrl).openConnection();
                                connection.connect();
                                final int fileLength = connection.getContentLength();

                                Log.i("sasa", "file_size = " + fileLength);

                                // These appends run on the background thread, before the dialog
                                // that shows fileNames is built on the UI thread.
                                fileUrls.add(videoUrl);
                                fileSizes.add(fileLength + "");
                                fileNames.add("Video (" + formatSize(fileLength) + ")");

                                // Everything that touches views is posted back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // stop progress dialog and show list of direct video urls
                                        progressDialog.dismiss();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        View convertView = getLayoutInflater().inflate(R.layout.choose, null);
                                        listView = (ListView) convertView.findViewById(R.id.listView);

                                        // updating list view here
                                        listAdapter = new ArrayAdapter<String>(MainActivity.this,
                                                android.R.layout.simple_list_item_1, fileNames);
                                        listView.setAdapter(listAdapter);
                                        listAdapter.notifyDataSetChanged();

                                        builder.setView(convertView);

                                        final AlertDialog dialog = builder.create();
                                        dialog.show();

                                        // The tapped position is not read: any row yields this one
                                        // item, with the thumbnail in item.url and the video
                                        // address in item.directory.
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view,
                                                                    int position, long id) {
                                                EditText urlText = (EditText) findViewById(R.id.urlText);
                                                urlText.setText("");
                                                DownloadItem item = new DownloadItem();
                                                // The name comes from randomId, e.g. "k3f9a0zq.mp4",
                                                // not from the post.
                                                item.fileName = randomId(8) + ".mp4";
                                                item.url = thumbnailUrl;
                                                // Converts the int length to long by way of its
                                                // text, e.g. 2048 becomes 2048L and -1 stays -1.
                                                item.size = (long) Double.parseDouble("" + fileLength);
                                                item.directory = videoUrl;
                                                downloadItems.add(item);
                                                recyclerAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed lookup closes the progress dialog and shows the
                                // cannot-download toast.
                                runOnUiThread(lookupFailed);
                            }
                        }
                    }).start();

                    // Runs right after the thread starts without waiting for it; the return keeps
                    // the image branches below from running for a video post.
                    Log.e("VIDEO_URL", shortCodeMedia.getString("video_url"));
                    return;
                }
                // Without edge_sidecar_to_children the post holds a single image.
                if(!shortCodeMedia.has("edge_sidecar_to_children")) {
                    // Single image post
                    JSONArray resources = shortCodeMedia.getJSONArray("display_resources");
                    // The last entry of display_resources is taken; with three entries that is
                    // index 2.
                    final String fileUrl = shortCodeMedia.getJSONArray("display_resources")
                            .getJSONObject(resources.length() - 1).getString("src");
                    // Same size lookup as the video branch, labelled Image.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URLConnection connection = new URL(fileUrl).openConnection();
                                connection.connect();
                                final int fileLength = connection.getContentLength();

                                Log.i("sasa", "file_size = " + fileLength);

                                fileUrls.add(fileUrl);
                                fileSizes.add(fileLength + "");
                                fileNames.add("Image (" + formatSize(fileLength) + ")");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        View convertView = getLayoutInflater().inflate(R.layout.choose, null);
                                        listView = (ListView) convertView.findViewById(R.id.listView);

                                        listAdapter = new ArrayAdapter<String>(MainActivity.this,
                                                android.R.layout.simple_list_item_1, fileNames);
                                        listView.setAdapter(listAdapter);
                                        listAdapter.notifyDataSetChanged();

                                        builder.setView(convertView);

                                        final AlertDialog dialog = builder.create();
                                        dialog.show();

                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view,
                                                                    int position, long id) {
                                                EditText urlText = (EditText) findViewById(R.id.urlText);
                                                urlText.setText("");
                                                DownloadItem item = new DownloadItem();
                                                item.fileName = randomId(8) + ".jpg";
                                                item.url = fileUrl;
                                                item.size = (long) Double.parseDouble("" + fileLength);
                                                // Images use one address both as preview and as
                                                // download address.
                                                item.directory = fileUrl;
                                                downloadItems.add(item);
                                                recyclerAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(lookupFailed);
                            }
                        }
                    }).start();
                    // Return so the carousel code below is skipped for a single image.
                    return;
                }
                // Post with several media items
                JSONArray edges = shortCodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                // Carousel: each child becomes a pending item, and the selection grid opens once
                // processedCount equals edges.length(), so with 3 children it opens while the
                // third is being handled.
                for (int i = 0; i < edges.length(); i++) {
                    JSONObject eachEdge = edges.getJSONObject(i);
                    // Video child: thumbnail in item.url, video address in item.directory, as in
                    // the single-video branch.
                    if (eachEdge.getJSONObject("node").getBoolean("is_video")) {
                        String videoUrl = eachEdge.getJSONObject("node").getString("video_url");
                        String thumbnailUrl = eachEdge.getJSONObject("node").getString("display_url");
                        DownloadItem item = new DownloadItem();
                        item.fileName = randomId(8) + ".mp4";
                        item.url = thumbnailUrl;
                        item.directory = videoUrl;
                        // Pending items get no size here; the grid only collects them until the
                        // user picks.
                        pendingItems.add(item);
                        processedCount++;
                        if (processedCount == edges.length()) {
                            progressDialog.dismiss();
                            // This branch builds the grid directly, while the image branch below
                            // posts the same work through runOnUiThread.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            View convertView = getLayoutInflater().inflate(R.layout.dialog_downloads, null);
                            GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
                            Button addToDownload = (Button) convertView.findViewById(R.id.addToDownloadBtn);
                            Log.e("Preparing", "" + pendingItems.size());
                            BaseAdapter adapter = new FileListAdapter(this, pendingItems);
                            gridview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            builder.setView(convertView);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                            // Each selected pending item is copied into a new DownloadItem and
                            // appended to downloadItems; when nothing is selected the grid stays
                            // open and a toast asks for a choice.
                            addToDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int selCount = 0;
                                    for (int i = 0; i < pendingItems.size(); i++) {
                                        if (pendingItems.get(i).getSelected()) {
                                            selCount++;
                                            fileUrls.add(pendingItems.get(i).directory);
                                            fileSizes.add("" + pendingItems.get(i).size);
                                            fileNames.add("Download (" + formatSize(pendingItems.get(i).size) + ")");
                                            DownloadItem item = new DownloadItem();
                                            item.fileName = pendingItems.get(i).fileName;
                                            item.url = pendingItems.get(i).url;
                                            item.size = (long) Double.parseDouble("" + pendingItems.get(i).size);
                                            item.directory = pendingItems.get(i).directory;
                                            downloadItems.add(item);
                                            recyclerAdapter.notifyDataSetChanged();
                                            // dismiss runs once for each selected item; after the
                                            // first call the dialog is already gone.
                                            dialog.dismiss();
                                        }
                                    }
                                    if (selCount == 0) {
                                        Toast.makeText(MainActivity.this, "Please select at least one file", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    } else {
                        // Image child: the last display_resources entry, as in the single-image
                        // branch.
                        JSONArray resources = eachEdge.getJSONObject("node").getJSONArray("display_resources");
                        String imageUrl = eachEdge.getJSONObject("node").getJSONArray("display_resources")
                                .getJSONObject(resources.length() - 1).getString("src");
                        DownloadItem item = new DownloadItem();
                        item.fileName = randomId(8) + ".jpg";
                        item.url = imageUrl;
                        item.directory = imageUrl;
                        pendingItems.add(item);
                        processedCount++;
                        // Same count check as for video children, so whichever child is handled
                        // last opens the grid.
                        if (processedCount == edges.length()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    View convertView = getLayoutInflater().inflate(R.layout.dialog_downloads, null);
                                    GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
                                    Button addToDownload = (Button) convertView.findViewById(R.id.addToDownloadBtn);
                                    Log.e("Preparing", "" + pendingItems.size());
                                    BaseAdapter adapter = new FileListAdapter(MainActivity.this, pendingItems);
                                    gridview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    builder.setView(convertView);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    addToDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int selCount = 0;
                                            for (int i = 0; i < pendingItems.size(); i++) {
                                                if (pendingItems.get(i).getSelected()) {
                                                    selCount++;
                                                    fileUrls.add(pendingItems.get(i).directory);
                                                    fileSizes.add("" + pendingItems.get(i).size);
                                                    fileNames.add("Download (" + formatSize(pendingItems.get(i).size) + ")");
                                                    DownloadItem item = new DownloadItem();
                                                    item.fileName = pendingItems.get(i).fileName;
                                                    item.url = pendingItems.get(i).url;
                                                    item.size = (long) Double.parseDouble("" + pendingItems.get(i).size);
                                                    item.directory = pendingItems.get(i).directory;
                                                    downloadItems.add(item);
                                                    recyclerAdapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            }
                                            if (selCount == 0) {
                                                Toast.makeText(MainActivity.this, "Please select at least one file", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                return;
            }
            // A reply without type throws JSONException here and ends in the final catch.
            String type = result.getString("type");
            if (type.equals("link")) {
                progressDialog.dismiss();
                mediaId = result.getString("id");
                // Title of video
                String title = result.getString("title");
                String thumbnailContains = result.getString("thumbnail");
                final String ext = result.getString("ext");
                // The thumbnail is read only when the thumbnail flag equals "yes"; otherwise it
                // stays empty.
                String thumbnail = thumbnailContains.equals("yes") ? result.getString("thumb") : "";
                // An empty title falls back to the reply's id, e.g. title "" with id "abc123"
                // names the file "abc123.mp4" for ext mp4.
                if (title.length() == 0) {
                    title = mediaId;
                }
                Iterator<String> keys = result.getJSONObject("links").keys();
                // linkUrls, linkSizes and linkLabels are replaced and then appended to together,
                // so a row position in the dialog picks the matching address and size.
                linkUrls = new ArrayList<String>();
                linkSizes = new ArrayList<String>();
                linkLabels = new ArrayList<String>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only JSONException is caught per link; a value without the separator or with
                    // a non-numeric size throws another exception that ends the whole reply in the
                    // final catch.
                    try {
                        String url = result.getJSONObject("links").get(key) + "";
                        Log.e(key, "" + url);
                        String[] videoData = url.split("-saveit-");
                        linkUrls.add(videoData[1]);
                        linkSizes.add(videoData[0]);
                        linkLabels.add(key + " (" + formatSize(Long.parseLong(videoData[0])) + ")");
                    } catch (JSONException e) {
                        // Skip links that cannot be read
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View convertView = getLayoutInflater().inflate(R.layout.choose, null);
                listView = (ListView) convertView.findViewById(R.id.listView);
                listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linkLabels);
                listView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                builder.setView(convertView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Final copies so the click listener can capture them.
                final String finalTitle = title;
                final String finalThumbnail = thumbnail;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EditText urlText = (EditText) findViewById(R.id.urlText);
                        urlText.setText("");
                        DownloadItem item = new DownloadItem();
                        // fileNamePart makes the title usable as one file name, e.g. title "a/b"
                        // with ext mp4 gives "a_b.mp4".
                        item.fileName = fileNamePart(finalTitle + "." + ext);
                        item.url = finalThumbnail;
                        Log.e("THUMBNAIL", finalThumbnail + "-HERE");
                        // The size text is parsed as a double and cast, e.g. "3145728" gives
                        // 3145728L.
                        item.size = (long) Double.parseDouble(linkSizes.get(position));
                        item.directory = linkUrls.get(position);
                        downloadItems.add(item);
                        recyclerAdapter.notifyDataSetChanged();
                        Log.e("ListView refreshed", downloadItems.size() + "-");
                        dialog.dismiss();
                    }
                });
            } else if (type.equals("supportedsites")) {
                progressDialog.dismiss();
                supportedSites = new ArrayList<String>();
                try {
                    // A reply without a sites array shows nothing, though the progress dialog is
                    // already closed.
                    JSONArray objForSites = result.getJSONArray("sites");
                    for (int i = 0; i < objForSites.length(); i++) {
                        supportedSites.add(objForSites.getString(i));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View convertView = getLayoutInflater().inflate(R.layout.dialog_supportsites, null);
                    listView = (ListView) convertView.findViewById(R.id.listView);
                    listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, supportedSites);
                    listView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    builder.setView(convertView);
                    builder.create().show();
                } catch (JSONException e) {
                    // Not array of sites
                }
            } else if (type.equals("status")) {
                // status replies carry their text under msg, while msg replies below use message.
                progressDialog.dismiss();
                try {
                    String message = result.getString("msg");
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton("OK", dialogClickListener).show();
                } catch (JSONException e) {
                    // No message in the response
                }
            } else if (type.equals("msg")) {
                progressDialog.dismiss();
                try {
                    String message = result.getString("message");
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton("OK", dialogClickListener).show();
                } catch (JSONException e) {
                    // No message in the response
                }
            }
        } catch (Throwable e) {
            // "No value for links" is the org.json message for a missing links object, so only
            // that case shows Invalid URL; the progress dialog is then closed.
            Log.e("ERROR", "" + e.getMessage());
            if ("No value for links".equals(e.getMessage())) {
                Toast.makeText(this, "Invalid URL", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each menu id is tested by its own if and none returns early, so after the matching action
     * the call still reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The home button and the exit item both just finish the activity.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.nav_exit) {
            finish();
        }

        if(id == R.id.nav_disclaimer) {
            // setMessage give you the disclaimer message to display
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage("Qik Downloader is not affiliated with Facebook, Instagram, Twitter or any other sites in anyway. \n\nWe respect the copyrights of the owners. Do not download videos without owners' permission for any commercial use.")
                    .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            return;

                        }
                    }).show();
        }

        if(id == R.id.nav_about) {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage("Qik Downloader - version 1.1.7\n\nsupport@appmaker.example")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            return;

                        }
                    }).show();
        }

        // The interstitial load is started and the downloads activity opened at once;
        // AdLoadListener receives the load result later.
        if(id == R.id.nav_gallery) {
            InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                    new AdLoadListener(MainActivity.this));
            Intent i = new Intent(MainActivity.this, downloads.class);
            startActivity(i);
        }
        // The request goes out first and the non-cancelable dialog is shown after; the
        // supportedsites reply path dismisses it.
        if(id == R.id.nav_supportSites) {
            HttpUrl.Builder request = HttpUrl.parse(supportedSitesUrl).newBuilder();
            request.addQueryParameter("app", "qik");
            request.addQueryParameter("version", version + "");
            sendRequest(request);
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        if(id == R.id.nav_share) {
            // Any failure to open the share chooser is swallowed.
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Qik Downloader");

                String shareBody = "Qik Downloader\n\nDownload video, audio, GIF & image from Facebook, Twitter, Instagram (IGTV & REELS) .\n\nDownload the app now : \n\n";

                shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID+"\n\n";

                share.putExtra(Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(share, "Refer Qik"));
            } catch (Exception e) {

            }
        }

        if(id == R.id.nav_bug) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.gle/example"));
            startActivity(browserIntent);
        }

        if(id == R.id.nav_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/qik/privacy_policy.html"));
            startActivity(browserIntent);
        }

        // The market: link is tried first; when no app handles it, ActivityNotFoundException falls
        // back to the store's web page. The update item below does the same.
        if(id == R.id.nav_rate){
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(myAppLinkToMarket);

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        if(id == R.id.nav_update){
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(myAppLinkToMarket);

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The banner is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Closes the database opened in onCreate.
        database.close();
        super.onDestroy();
    }

    public void requestInstagramJson(final String urlString) {
        // Converting post url to json url for receiving json data using URLConnection
        final String requestUrl = urlString.replace("reel","p");
        final String request;
        // The test reads urlString while the split uses requestUrl; replace leaves '?' alone, so
        // both agree, and everything after the first ? is dropped.
        if (urlString.contains("?")) {
            String[] convertedUrl = requestUrl.split("\\?");
            request = convertedUrl[0] + "?&__a=1";
        } else {
            request = requestUrl + "?__a=1";
        }

        HttpUrl.parse(request).newBuilder();
        try {
            // new URL is what can throw MalformedURLException here; that case is only logged.
            final URL pageUrl = new URL(request);
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        String response = postJson(pageUrl);
                        Log.e("LOGINRESP", response);
                        // createResponseHandler returns a ResponseParser, which changes views and
                        // so has to run on the UI thread.
                        runOnUiThread(createResponseHandler(response));
                    }catch (Exception e) {
                        // Falls back to loading the page in a WebView
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any failure of the fetch, an HTTP error status included,
                                // switches to loading the same address in a WebView that is built
                                // here but not added to a layout, with JavaScript on and
                                // HtmlBridge exposed to the page as HTMLOUT.
                                WebView webView = new WebView(MainActivity.this);
                                webView.getSettings().setUseWideViewPort(true);
                                webView.getSettings().setLoadWithOverviewMode(true);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
                                webView.loadUrl(pageUrl.toString());
                                webView.setWebChromeClient(new ConsoleLogChromeClient(MainActivity.this));
                                webView.setWebViewClient(new PageWebViewClient(MainActivity.this));
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        } catch (MalformedURLException e) {
            Log.e("URL", e.getMessage()+" ");
        }

    }


    public class HtmlBridge {
        @JavascriptInterface
        public void processHTML(final String html){
            try{
                // Checks whether the page content is JSON
                new JSONObject(html);
                Log.e("OUTPUT",html+" EOF");
            } catch(JSONException e){
                Log.e("ERROR", e.getMessage() + " ");
            }
        }
    }
    /**
     * Gives the response handler for this activity: a ResponseParser holding this activity and the
     * reply text.
     */
    @Override
    public Runnable createResponseHandler(final String response){
        return new ResponseParser(MainActivity.this,response);
    }

    /**
     * Sends a POST with JSON Accept and Content-Type headers and no body, then reads the whole
     * reply as text.
     */
    public static String postJson(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.addRequestProperty("Accept", "application/json");
        connection.addRequestProperty("Content-Type", "application/json");

        try {
            InputStream is = connection.getInputStream();
            Scanner s = new Scanner(is);
            // \A matches only at the start of input, so next() returns the entire stream as a
            // single token.
            s.useDelimiter("\\A");
            // An empty body gives null instead of a string.
            if (!s.hasNext()) {return null;}
            return s.next();
        } finally {
            // The connection is disconnected even when reading throws.
            connection.disconnect();
        }
    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal, e.g. 1536 gives "1.5
     * KB".
     */
    public static String formatSize(long v) {
        // Zero and negatives, such as the -1 from an unknown content length, give "0" with no
        // unit.
        if (v <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the whole part of log base 1024 of v: 1536 gives 1.06, so 1, then 1536 /
        // 1024 = 1.5 in KB; 1023 gives 0 and "1,023 B"; 3145728 gives 2 and "3 MB".
        int digitGroups = (int) (Math.log10(v)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(v/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Replaces '/', '\\' and NUL with '_', and turns the names . and .. into "_"; e.g. "a/b.mp4"
     * becomes "a_b.mp4".
     */
    private static String fileNamePart(String name) {
        String part = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if (part.equals(".") || part.equals("..")) {
            return "_";
        }
        return part;
    }
    /**
     * Draws len characters uniformly from 10 digits and 26 lowercase letters with a new Random per
     * call, e.g. len 8 gives something like "k3f9a0zq".
     */
    public static String randomId(int len){
        String chars = "0123456789qwertyuiopasdfghjklzxcvbnm";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 786 is the request code sent from onCreate.
        if (requestCode == 786 && grantResults.length > 0) {
            int permission = grantResults[0];
        }
    }
    @Override
    public String getHost(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }
    /**
     * id from the last link reply, used as the title when that reply's title is empty.
     */
    public String mediaId;
    /**
     * linkUrls, linkSizes and linkLabels hold, by index, the download address, the size in bytes
     * as text and the row label of the last link reply.
     */
    public ArrayList<String> linkUrls = new ArrayList<String>();
    public ArrayList<String> linkSizes = new ArrayList<String>();
    public ArrayList<String> linkLabels = new ArrayList<String>();
    /**
     * Carousel children counted so far for the current reply; compared with the child count to
     * decide when the grid opens.
     */
    public int processedCount=0;
    /**
     * Set to 20 in onCreate and sent with server requests.
     */
    public int version;
}
