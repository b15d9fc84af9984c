/*
 * Binds each video to a row_item cell with a name and a thumbnail. A tap passes the video's file
 * path and name to SelectVideoListActivity.openConverter.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import evvetix.slow.videomaker.R;
import evvetix.slow.videomaker.SelectVideoListActivity;

/**
 * Video grid cells: thumbnail and name; a tap opens the converter on that video.
 */
public class VideoGridAdapter extends ArrayAdapter<VideoItem> {
    private final SelectVideoListActivity activity;
    private final ImageLoader imageLoader;

    public VideoGridAdapter(SelectVideoListActivity activity, ArrayList<VideoItem> videos, ImageLoader imageLoader) {
        super(activity, R.layout.row_item, R.id.name, videos);
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses or inflates row_item through the parent, whose default text is replaced on the
        // next line.
        View view = super.getView(position, convertView, parent);
        final VideoItem video = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(video.getName());
        // The thumbnail comes from the content URI, while the tap below passes the file path.
        imageLoader.displayImage(video.getUri(), (ImageView) view.findViewById(R.id.thumb));
        // The listener is replaced on every bind, so a reused cell opens the video it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openConverter(video.getPath(), video.getName(), null);
            }
        });
        return view;
    }
}
