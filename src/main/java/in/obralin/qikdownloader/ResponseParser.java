/*
 * Parses a JSON reply on behalf of MainActivity and turns it into the same dialogs and
 * DownloadItem entries that processResponse builds, writing straight into the activity's public
 * fields: the file lists, pendingItems, processedCount, the link lists, listView, listAdapter and
 * downloadItems. It is a Runnable so it can be posted with runOnUiThread, which is how
 * requestInstagramJson runs it; the size lookups it starts run on their own threads and post their
 * dialogs back the same way. Unlike processResponse it has no login check and no &amp;
 * replacement, and it looks for a failure text before reading type. A download tap must have reset
 * pendingItems and processedCount before a carousel reply is parsed.
 */
package in.obralin.qikdownloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import app.download.DownloadItem;
import app.download.FileListAdapter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one reply and its activity; each run parses the stored text from the start and appends to
 * the activity's lists again.
 */
public class ResponseParser implements Runnable {
    /**
     * Raw reply text; the marker checks below test this text, not the parsed object.
     */
    private final String response;
    /**
     * Activity whose public fields and views are changed; every dialog here uses it as its
     * context.
     */
    private final MainActivity activity;
    /**
     * Same rules as MainActivity's fileNamePart: '/', '\\' and NUL become '_', and . or .. becomes
     * "_"; e.g. title "x/y" with ext mp4 gives "x_y.mp4".
     */
    private static String fileNamePart(String name) {
        String part = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if (part.equals(".") || part.equals("..")) {
            return "_";
        }
        return part;
    }
    public ResponseParser( MainActivity activity,String response) {
        this.activity = activity;

        this.response = response;
    }
    /**
     * Closes the progress dialog and builds dialogs directly, so it has to run on the UI thread.
     */
    @Override
    public void run() {
        Log.e("RESPONSE-here", response);
        try {
            Log.e("RESPONSE-01",response);
            // Parsing comes first, so a reply that is not a JSON object, such as an HTML page,
            // goes straight to the catch, which shows the cannot-download toast and closes the
            // progress dialog.
            JSONObject result = new JSONObject(response);

            // Matched on raw text, so the marker is found only when the JSON has no spaces between
            // these tokens; otherwise the reply is treated as a server answer with a type.
            if(response.contains("{\"graphql\":{\"shortcode_media\":")) {
                JSONObject shortCodeMedia = result.getJSONObject("graphql")
                        .getJSONObject("shortcode_media");
                // Video post: its size is looked up before the one-row choose dialog opens.
                if(shortCodeMedia.getBoolean("is_video")) {
                    // Post is video type

                    // Getting the direct video url from the values object

                    final String videoUrl, thumbnailUrl;

                    videoUrl = shortCodeMedia.getString("video_url");
                    thumbnailUrl = shortCodeMedia.getString("display_url");
                    // New Thread for Network related operations
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The size lookup runs on this thread because Android refuses
                                // network calls on the main thread.
                                URL url = new URL(videoUrl);
                                URLConnection connection = url.openConnection();
                                connection.connect();
                                // getContentLength gives -1 when the length is unknown; formatSize
                                // shows that as "0".
                                final int fileLength = connection.getContentLength();

                                Log.i("sasa", "file_size = " + fileLength);

                              // Appended on the background thread, before the dialog that shows
                              // fileNames is built on the UI thread.
                              activity.fileUrls.add(videoUrl);
                              activity.fileSizes.add(fileLength+"");
                              activity.fileNames.add("Video (" + activity.formatSize(fileLength) + ")");

                                // The dialog work is posted back because views may only change on
                                // the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // stop progress dialog and show list of direct video urls
                                       activity.progressDialog.dismiss();

                                        // Setting up alert dialog box
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                        // It should be noted that the custom dialog is inflated as a view and set on the builder
                                        View convertView = activity.getLayoutInflater().inflate(R.layout.choose, null);
                                        activity.listView = (ListView) convertView.findViewById(R.id.listView);

                                        // updating list view here
                                        activity.listAdapter = new ArrayAdapter<String>(activity,
                                                android.R.layout.simple_list_item_1, activity.fileNames);
                                        activity.listView.setAdapter(activity.listAdapter);
                                        activity.listAdapter.notifyDataSetChanged();

                                        builder.setView(convertView);

                                        final AlertDialog dialog = builder.create();
                                        dialog.show();

                                        // The tapped position is not read: any row yields this one
                                        // item, with the thumbnail in item.url and the video
                                        // address in item.directory.
                                        activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView parent, View view,
                                                                    int position, long id) {

                                                EditText urlText = (EditText) activity.findViewById(R.id.urlText);
                                                urlText.setText("");
                                                final DownloadItem item = new DownloadItem();
                                                // Random 8-character name, e.g. "k3f9a0zq.mp4", not
                                                // taken from the post.
                                                item.fileName = activity.randomId(8) + ".mp4";
                                                item.url = thumbnailUrl;
                                                // Converts the int length to long by way of its
                                                // text; 2048 becomes 2048L and -1 stays -1.
                                                item.size = (long) Double.parseDouble(fileLength + "");
                                                item.directory = videoUrl;
                                                activity.downloadItems.add(item);
                                                activity.recyclerAdapter.notifyDataSetChanged();
                                              dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed lookup closes the progress dialog and shows the
                                // cannot-download toast through the activity's shared runnable.
                                activity.runOnUiThread(activity.lookupFailed);
                            }

                        }
                    });

                    // Start the thread for fetching details of direct video links and open our list view
                    thread.start();

                    // Runs right after the thread starts without waiting for the lookup.
                    Log.e("VIDEO_URL", shortCodeMedia.getString("video_url"));
                } else {
                    // NOT A VIDEO
                    if(!shortCodeMedia.has("edge_sidecar_to_children")) {
                        // Single image post: no edge_sidecar_to_children.
                        JSONArray resources = shortCodeMedia.getJSONArray("display_resources");
                        // The last entry of display_resources is taken; with three entries that is
                        // index 2.
                        final String fileUrl = shortCodeMedia.getJSONArray("display_resources").getJSONObject(resources.length() - 1)
                        .getString("src");
                        // New Thread for Network related operations
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Same size lookup as the video branch, labelled Image.
                                    URL url = new URL(fileUrl);
                                    URLConnection connection = url.openConnection();
                                    connection.connect();
                                    final int fileLength = connection.getContentLength();

                                    Log.i("sasa", "file_size = " + fileLength);


                                  activity.fileUrls.add(fileUrl);
                                  activity.fileSizes.add(fileLength+"");
                                  activity.fileNames.add("Image (" + activity.formatSize(fileLength) + ")");

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // stop progress dialog and show list of direct image urls
                                           activity.progressDialog.dismiss();

                                            // Setting up alert dialog box
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                            // It should be noted that the custom dialog is inflated as a view and set on the builder
                                            View convertView = activity.getLayoutInflater().inflate(R.layout.choose, null);
                                            activity.listView = (ListView) convertView.findViewById(R.id.listView);

                                            // updating list view here
                                            activity.listAdapter = new ArrayAdapter<String>(activity,
                                                    android.R.layout.simple_list_item_1, activity.fileNames);
                                            activity.listView.setAdapter(activity.listAdapter);
                                            activity.listAdapter.notifyDataSetChanged();

                                            builder.setView(convertView);

                                            final AlertDialog dialog = builder.create();
                                            dialog.show();

                                            activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView parent, View view,
                                                                        int position, long id) {

                                                    EditText urlText = (EditText) activity.findViewById(R.id.urlText);
                                                    urlText.setText("");
                                                    final DownloadItem item = new DownloadItem();
                                                    item.fileName = activity.randomId(8) + ".jpg";
                                                    item.url = fileUrl;
                                                    item.size = (long) Double.parseDouble(fileLength + "");
                                                    // Images use one address both as preview and as
                                                    // download address.
                                                    item.directory = fileUrl;
                                                    activity.downloadItems.add(item);
                                                    activity.recyclerAdapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Same failure handling as the video lookup.
                                    activity.runOnUiThread(activity.lookupFailed);
                                }

                            }
                        });
                        // Start the thread for fetching details of direct image links and open our list view
                        thread.start();
                    } else {
                        // EDGES NODE IS AVAILABLE
                        JSONArray edges = shortCodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        // Carousel: each child becomes a pending item. processedCount lives on the
                        // activity and is set to 0 by the download tap, and this loop counts up
                        // from that value.
                        for(int i=0;i<edges.length();i++) {
                            JSONObject eachEdge = edges.getJSONObject(i);
                            // Video child: thumbnail in item.url and video address in
                            // item.directory, with no size yet.
                            if(eachEdge.getJSONObject("node").getBoolean("is_video")) {
                                // IS A VIDEO - elements from this video type in edges
                                String videoUrl;
                                String thumbnailUrl;
                                videoUrl = eachEdge.getJSONObject("node").getString("video_url");
                                thumbnailUrl = eachEdge.getJSONObject("node").getString("display_url");
                                final DownloadItem item = new DownloadItem();
                                item.fileName = activity.randomId(8) + ".mp4";
                                item.url = thumbnailUrl;
                                item.directory = videoUrl;
                                // pendingItems is the list the download tap created; the grid
                                // adapter below is given this same list.
                                activity.pendingItems.add(item);
                                activity.processedCount++;
                                // The grid opens when the count reaches the child total, e.g. with
                                // 4 children while the fourth is handled, whether it is a video or
                                // an image.
                                if(activity.processedCount==edges.length()) {
                                    // This branch builds the grid directly, relying on run being
                                    // on the UI thread, while the image branch below posts the
                                    // same work through runOnUiThread.
                                    activity.progressDialog.dismiss();
                                    AlertDialog.Builder builder;
                                    builder = new AlertDialog.Builder(activity);

                                    final View convertView = activity.getLayoutInflater()
                                            .inflate(R.layout.dialog_downloads, null);

                                    final GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
                                    final Button addToDownload = (Button) convertView.findViewById(R.id.addToDownloadBtn);
                                    // updating list view here
                                    Log.e("Preparing",activity.pendingItems.size()+"");
                                    // FileListAdapter shows the pending items; the add button
                                    // below reads back their selected state through getSelected.
                                    BaseAdapter adapter = new FileListAdapter(activity, activity.pendingItems);
                                    gridview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                    builder.setView(convertView);

                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    // Each selected pending item is copied into a new DownloadItem
                                    // and appended to downloadItems; with no selection the grid
                                    // stays open and a toast asks for a choice.
                                    addToDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // selCount only decides whether the nothing-selected
                                            // toast appears.
                                            int selCount = 0;
                                            for(int i=0;i<activity.pendingItems.size();i++) {
                                                if (activity.pendingItems.get(i).getSelected()) {
                                                    selCount++;
                                                    activity.fileUrls.add(activity.pendingItems.get(i).directory);
                                                    activity.fileSizes.add(activity.pendingItems.get(i).size+"");
                                                   activity.fileNames.add("Download (" + activity.formatSize(activity.pendingItems.get(i).size) + ")");
                                                    final DownloadItem item = new DownloadItem();
                                                    item.fileName = activity.pendingItems.get(i).fileName;
                                                    item.url = activity.pendingItems.get(i).url;
                                                    item.size = (long) Double.parseDouble(activity.pendingItems.get(i).size + "");
                                                    item.directory = activity.pendingItems.get(i).directory;
                                                    activity.downloadItems.add(item);
                                                    activity.recyclerAdapter.notifyDataSetChanged();
                                                    // dismiss runs once per selected item; after the
                                                    // first call the dialog is already gone.
                                                    dialog.dismiss();
                                                }
                                            }

                                            // Nothing selected: the grid stays open so the user
                                            // can pick again.
                                            if(selCount==0) {
                                                Toast.makeText(activity, "Please select at least one file", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // NOT A VIDEO - elements from this image type in edges
                                String imageUrl;
                                // Image child: the last display_resources entry, as for a single
                                // image.
                                JSONArray resources = eachEdge.getJSONObject("node")
                                        .getJSONArray("display_resources");

                                imageUrl = eachEdge.getJSONObject("node")
                                        .getJSONArray("display_resources")
                                        .getJSONObject(resources.length() - 1)
                                        .getString("src");

                                final DownloadItem item = new DownloadItem();
                                item.fileName = activity.randomId(8) + ".jpg";
                                item.url = imageUrl;
                                item.directory = imageUrl;
                                // Image children share one address for preview and download, as in
                                // the single-image branch.
                                activity.pendingItems.add(item);
                                activity.processedCount++;
                                if(activity.processedCount==edges.length()) {
                                    // Same grid and add-to-download handler as the video-child
                                    // case, posted through runOnUiThread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // stop progress dialog and show list of files
                                           activity.progressDialog.dismiss();

                                            // Setting up alert dialog box
                                            AlertDialog.Builder builder;
                                            builder = new AlertDialog.Builder(activity);

                                            final View convertView = activity.getLayoutInflater()
                                                    .inflate(R.layout.dialog_downloads, null);

                                            final GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
                                            final Button addToDownload = (Button) convertView.findViewById(R.id.addToDownloadBtn);
                                            // updating list view here
                                            Log.e("Preparing",activity.pendingItems.size()+"");
                                            BaseAdapter adapter = new FileListAdapter(activity, activity.pendingItems);
                                            gridview.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            builder.setView(convertView);

                                            final AlertDialog dialog = builder.create();
                                            dialog.show();

                                            addToDownload.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int selCount = 0;
                                                    for(int i=0;i<activity.pendingItems.size();i++) {
                                                        if (activity.pendingItems.get(i).getSelected()) {
                                                            selCount++;
                                                           activity.fileUrls.add(activity.pendingItems.get(i).directory);
                                                            activity.fileSizes.add(activity.pendingItems.get(i).size+"");
                                                          activity.fileNames.add("Download (" + activity.formatSize(activity.pendingItems.get(i).size) + ")");
                                                        final DownloadItem item = new DownloadItem();
                                                        item.fileName = activity.pendingItems.get(i).fileName;
                                                        item.url = activity.pendingItems.get(i).url;
                                                        item.size = (long) Double.parseDouble(activity.pendingItems.get(i).size + "");
                                                        item.directory = activity.pendingItems.get(i).directory;
                                                        activity.downloadItems.add(item);
                                                        activity.recyclerAdapter.notifyDataSetChanged();
                                                        dialog.dismiss();
                                                        }
                                                    }

                                                    if(selCount==0) {
                                                        Toast.makeText(activity, "Please select at least one file", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } else {
                // ANOTHER TYPE OF RESPONSE RECEIVED
                if(response.contains("Failed perform the action, please try again")) {
                    // A reply containing this failure text stops here with a short toast; its type
                    // field is not read.
                    Toast.makeText(activity, "You cannot download this video", Toast.LENGTH_SHORT).show();
                    activity.progressDialog.dismiss();
                } else {
                    // A reply without type throws JSONException here, and the catch shows the
                    // cannot-download toast.
                    String type = result.getString("type");
                    if(type.equals("link")) {
                       activity.progressDialog.dismiss();
                        // The id is stored on the activity and also serves as the title when the
                        // title is empty, e.g. title "" and id "abc123" name the file "abc123.mp4"
                        // for ext mp4.
                        activity. mediaId = result.getString("id");
                        // Title of video
                        String title = result.getString("title");
                        String thumbnailContains = result.getString("thumbnail");
                        String ext = result.getString("ext");
                        String thumbnail = "";
                        // The thumbnail is read only when the flag equals "yes"; otherwise
                        // item.url is left empty.
                        if(thumbnailContains.equals("yes")) {
                            thumbnail = result.getString("thumb");
                        }
                        if(title.length()==0) {
                            title = activity.mediaId;
                        }
                        JSONObject linksObj = result.getJSONObject("links");
                        Iterator<String> keys = linksObj.keys();
                        // The three link lists are replaced and then appended to together, so a
                        // row position in the dialog picks the matching address and size.
                        activity.linkUrls = new ArrayList<String>();
                        activity.linkSizes = new ArrayList<String>();
                        activity.linkLabels = new ArrayList<String>();
                        while( keys.hasNext() ) {
                            String key = keys.next();
                            // Only JSONException is caught per link; a value without the separator
                            // or with a non-numeric size throws another exception that ends the
                            // whole reply in the outer catch.
                            try {
                                String url = result.getJSONObject("links").get(key) + "";
                                Log.e(key,""+url);
                                String[] videoData = url.split("-saveit-");
                                activity.linkUrls.add(videoData[1]);
                                activity.linkSizes.add(videoData[0]);
                                String finalTitle=key+ " ("+activity.formatSize(Long.parseLong(videoData[0]))+")";
                                activity.linkLabels.add(finalTitle);
                            } catch (JSONException e) {
                                // Skip links that cannot be read
                            }
                        }

                        // Setting up alert dialog box
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        // It should be noted that the custom dialog is inflated as a view and set on the builder
                        View convertView = activity.getLayoutInflater().inflate(R.layout.choose, null);
                        activity.listView = (ListView) convertView.findViewById(R.id.listView);

                        // updating list view here
                        activity.listAdapter = new ArrayAdapter<String>(activity,
                                android.R.layout.simple_list_item_1, activity.linkLabels);
                        activity.listView.setAdapter(activity.listAdapter);
                        activity.listAdapter.notifyDataSetChanged();

                        builder.setView(convertView);

                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final String finalTitle = title;
                        final String finalThumbnail = thumbnail;
                        // Final copies so the click listener can capture them.
                        final String finalExt = ext;
                        activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView parent, View view,
                                                    int position, long id) {

                                EditText urlText = (EditText) activity.findViewById(R.id.urlText);
                                urlText.setText("");
                                final DownloadItem item = new DownloadItem();
                                // fileNamePart keeps the title usable as a single file name.
                                item.fileName = fileNamePart(finalTitle +"."+ finalExt);
                                item.url = finalThumbnail;
                                Log.e("THUMBNAIL",finalThumbnail+"-HERE");
                                // Size text parsed as a double and cast, e.g. "3145728" gives
                                // 3145728L; the position matches because the dialog lists
                                // linkLabels, filled in step with linkSizes and linkUrls.
                                item.size = (long) Double.parseDouble(activity.linkSizes.get(position) + "");
                                item.directory = activity.linkUrls.get(position);
                                activity.downloadItems.add(item);
                                activity.recyclerAdapter.notifyDataSetChanged();
                                Log.e("ListView refreshed",activity.downloadItems.size()+"-");
                                dialog.dismiss();
                            }
                        });
                    } else if(type.equals("supportedsites")) {
                       activity.progressDialog.dismiss();
                        // Replaced on each supportedsites reply; a reply without a sites array
                        // shows nothing, though the progress dialog is already closed.
                        activity. supportedSites = new ArrayList<String>();
                        try {
                            JSONArray objForSites = result.getJSONArray("sites");
                            for(int i=0;i<objForSites.length();i++) {
                                activity.supportedSites.add(objForSites.getString(i));
                            }

                            // Setting up alert dialog box
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            // It should be noted that the custom dialog is inflated as a view and set on the builder
                            View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_supportsites, null);
                            activity.listView = (ListView) convertView.findViewById(R.id.listView);

                            // updating list view here
                            activity.listAdapter = new ArrayAdapter<String>(activity,
                                    android.R.layout.simple_list_item_1, activity.supportedSites);
                            activity.listView.setAdapter(activity.listAdapter);
                            activity.listAdapter.notifyDataSetChanged();

                            builder.setView(convertView);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } catch (JSONException e) {
                            // Not array of sites
                        }
                    } else if(type.equals("status")) {
                       activity.progressDialog.dismiss();
                        try {
                            // status replies carry their text under msg, while msg replies below
                            // use message.
                            String message = result.getString("msg");
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(final DialogInterface dialog, final int which){
                                    return;
                                }
                            };
                            // Showing the message from the server
                            new AlertDialog.Builder(activity)
                                    .setMessage(message)
                                    .setPositiveButton("OK", dialogClickListener).show();
                        } catch (JSONException e) {
                            // No message in the response
                        }
                    } else if(type.equals("msg")) {
                       activity.progressDialog.dismiss();
                        try {
                            String message = result.getString("message");
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(final DialogInterface dialog, final int which){
                                    return;
                                }
                            };
                            // Showing the message from the server
                            new AlertDialog.Builder(activity)
                                    .setMessage(message)
                                    .setPositiveButton("OK", dialogClickListener).show();
                        } catch (JSONException e) {
                            // No message in the response
                        }
                    }
                }
            }
        } catch(Throwable e) {
            // For a missing links object the user gets two toasts, Invalid URL and then the
            // cannot-download text; any other error shows only the second, and the progress dialog
            // is then closed.
            Log.e("ERROR",e.getMessage()+"");
            if("No value for links".equals(e.getMessage())) {
                Toast.makeText(activity, "Invalid URL", Toast.LENGTH_LONG).show();
            }
            Toast.makeText(activity, "You cannot download this video", Toast.LENGTH_LONG).show();
           activity.progressDialog.dismiss();
        }


    }
}
