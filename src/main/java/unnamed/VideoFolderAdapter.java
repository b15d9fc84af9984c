/*
 * Binds each media store folder to a row_item row, showing a thumbnail, the folder name and the
 * video count. A tap hands the folder's stored video path and name to
 * VideoAlbumActivity.openSelectVideoList. The image loader is shared from outside, and thumbnails
 * load through it from the file path.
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
import evvetix.slow.videomaker.VideoAlbumActivity;

/**
 * Folder rows: a thumbnail of one of its videos, the folder name and its video count; a tap opens
 * the video list.
 */
public class VideoFolderAdapter extends ArrayAdapter<VideoFolder> {
    private final VideoAlbumActivity activity;
    private final ImageLoader imageLoader;

    public VideoFolderAdapter(VideoAlbumActivity activity, ArrayList<VideoFolder> folders, ImageLoader imageLoader) {
        super(activity, R.layout.row_item, R.id.name, folders);
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses row_item and first fills R.id.name with the item's
        // toString, which the next lines overwrite.
        View view = super.getView(position, convertView, parent);
        final VideoFolder folder = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(folder.getFolderName());
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(folder.getVideoCount()));
        imageLoader.displayImage("file://" + folder.getPath(), (ImageView) view.findViewById(R.id.thumb));
        // The listener is set again on every bind, so a recycled row opens the folder it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openSelectVideoList(folder.getPath(), folder.getFolderName(), null);
            }
        });
        return view;
    }
}
