/*
 * Shows DownloadItems as selectable tiles. Each view gets a Picasso thumbnail loaded from the
 * item's url with a placeholder, a video badge for ".mp4" names, and a checkbox. Selection is kept
 * in the item's selected flag rather than in the view, so it survives the view being rebuilt. A
 * tap on either the thumbnail or the checkbox flips that flag and the box together.
 */
package app.download;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.obralin.qikdownloader.R;

import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public Context context;
    public List<DownloadItem> items;
    public LayoutInflater inflater;

    public FileListAdapter(Context context, List<DownloadItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        // items must not be null here, because its toString() is called.
        Log.e("ADAPTER CALLED", "ADAPTER CALLED" + this.items.toString());
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId give null and 0 for every position, so callers must read selection
        // from the items list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new view is inflated on every call, ignoring the recycled one passed in.
        view = inflater.inflate(R.layout.download_item_layout, null);

        ImageView thumbnail = view.findViewById(R.id.imageView);
        ImageView isVideo = view.findViewById(R.id.video_icon);
        final CheckBox checkBox = view.findViewById(R.id.checkBox);

        if (this.items.get(position).getSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Exact, case-sensitive match: "clip.mp4" gets the badge, "clip.MP4" does not.
        if (this.items.get(position).getExtension().equals(".mp4")) {
            Picasso.get().load(R.drawable.ic_video_icon).into(isVideo, null);
            isVideo.setVisibility(View.VISIBLE);
        } else {
            isVideo.setVisibility(View.GONE);
        }

        RequestCreator request = Picasso.get().load(this.items.get(position).url);
        request.placeholder(R.drawable.ic_file_thumb);
        request.into(thumbnail, null);

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.get(position).getSelected()) {
                    items.get(position).setSelected(false);
                    checkBox.setChecked(false);
                } else {
                    items.get(position).setSelected(true);
                    checkBox.setChecked(true);
                }
            }
        });

        // The checkbox has already toggled itself before onClick runs; setChecked then makes it
        // agree with the item's flag.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.get(position).getSelected()) {
                    items.get(position).setSelected(false);
                    checkBox.setChecked(false);
                } else {
                    items.get(position).setSelected(true);
                    checkBox.setChecked(true);
                }
            }
        });

        return view;
    }
}
