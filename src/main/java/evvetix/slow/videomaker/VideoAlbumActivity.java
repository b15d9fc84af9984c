/*
 * Shows the device's video folders in a list, read from the MediaStore on a background thread.
 * onCreate sets up the toolbar, a screen wake lock and the shared image loader, then starts
 * FolderLoadTask. The task puts up a progress dialog, runs one grouped query for the folders plus
 * one count query per folder, and fills the shared folders list. Back on the UI thread it wraps
 * that list in an adapter. openSelectVideoList hands one video's details to
 * SelectVideoListActivity.
 */
package evvetix.slow.videomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.VideoFolderAdapter;
import unnamed.VideoFolder;

public class VideoAlbumActivity extends AppCompatActivity {
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    ImageLoader imageLoader;
    ListView listView;
    Boolean loaded = false;
    Toolbar toolbar;
    /**
     * Filled only inside doInBackground and handed to the adapter in onPostExecute, so the UI
     * never reads it while the background thread is still adding entries.
     */
    ArrayList<VideoFolder> folders;
    VideoFolderAdapter adapter;
    private Cursor cursor = null;

    private void initImageLoader() {
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory.
        // The weak memory cache lets the garbage collector reclaim bitmaps, and each image fades
        // in over 400 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                                .displayer(new FadeInBitmapDisplayer(400)).build()).build();
        // ImageLoader is a shared instance; init here and shutdown in onDestroy tie its lifetime
        // to this activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void initListView() {
        this.listView = (ListView) findViewById(R.id.listview);
    }

    public void openSelectVideoList(String videoPath, String videoName,
                                    String videoDuration) {
        // The receiving activity must read the extras under these exact keys: VideoPath, VideoName
        // and VideoDuration.
        Intent intent = new Intent(getApplicationContext(),
                SelectVideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("VideoPath", videoPath);
        bundle.putString("VideoName", videoName);
        bundle.putString("VideoDuration", videoDuration);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_album_activity);
        this.powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is acquired in onResume and released in onPause, so each release pairs with
        // the acquire made before it.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.back_selector);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before the task starts so that loadFolders has a list to add to.
        this.folders = new ArrayList<VideoFolder>();
        initImageLoader();
        initListView();
        // Started last so that listView and imageLoader already exist when onPostExecute builds
        // the adapter.
        new FolderLoadTask().execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // The null check skips cleanup if initImageLoader never ran; destroy releases the shared
        // loader so a later init can configure it again.
        if (this.imageLoader != null) {
            this.imageLoader.clearMemoryCache();
            this.imageLoader.destroy();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // action_done does nothing here and home goes through onBackPressed; every case still
        // falls through to the superclass call.
        switch (item.getItemId()) {
            default:
                break;
            case R.id.action_done:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        this.wakeLock.release();
        super.onPause();
    }

    protected void onResume() {
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, only while the activity is in
        // the foreground.
        this.wakeLock.acquire();
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    class FolderLoadTask extends AsyncTask<Void, Integer, Boolean> {
        Cursor cursor = null;
        ProgressDialog progressDialog = null;

        /**
         * Counts the videos whose folder name equals folderName. It returns 0 when the folder has
         * no rows or when the query throws; a null cursor, for example, raises an exception that
         * is caught, so 0 is returned.
         */
        private int getVideoCount(String folderName) {

            try {
                Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, "bucket_display_name = ?", new String[]{folderName}, "datetaken DESC");
                if (videoCursor.getCount() > 0) {
                    int count = videoCursor.getCount();
                    videoCursor.close();
                    return count;
                }else{
                    videoCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Returns true when the grouped query yields at least one row, even if every row is later
         * skipped. With MAX(datetaken) DESC, the folder holding the newest video comes first.
         */
        public Boolean loadFolders(Void... params) {
            String[] projection = new String[]{"bucket_id", "bucket_display_name",
                    "datetaken", "_data", "_display_name"};
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The selection closes the WHERE clause early to group rows by folder: GROUP BY 1,(2) is
            // the first two columns, the folder's id and name.
            this.cursor = getContentResolver().query(videoUri, projection,
                    "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
            boolean found;
            if (this.cursor.moveToFirst()) {
                int bucketIndex = this.cursor.getColumnIndex("bucket_display_name");
                int dateIndex = this.cursor.getColumnIndex("datetaken");
                int dataIndex = this.cursor.getColumnIndex("_data");
                int displayNameIndex = this.cursor
                        .getColumnIndexOrThrow("_display_name");
                do {
                    String bucketName = this.cursor.getString(bucketIndex);
                    String dateTaken = this.cursor.getString(dateIndex);
                    String path = this.cursor.getString(dataIndex);
                    String displayName = this.cursor.getString(displayNameIndex);
                    // Rows with a null or empty folder name add no entry, so the list can end up
                    // shorter than the number of rows.
                    if ((bucketName != null) && (bucketName.length() > 0)) {
                        VideoFolder folder = new VideoFolder();
                        folder.setFolderName(bucketName);
                        folder.setDateTaken(dateTaken);
                        folder.setPath(path);
                        // Runs one extra query per folder. For 12 folders that is 13 queries in
                        // total, all on the background thread.
                        folder.setVideoCount(getVideoCount(bucketName));
                        folder.setDisplayName(displayName);
                        VideoAlbumActivity.this.folders.add(folder);
                    }
                } while (this.cursor.moveToNext());
                this.cursor.close();
                found = true;
            } else {
                this.cursor.close();
                found = false;
            }
            return found;
        }

        /**
         * The result flag is not consulted: when no folders were found, the adapter simply wraps
         * an empty list. The dialog is dismissed only when it is still showing.
         */
        protected void updateAdapter(Boolean result) {
            if ((this.progressDialog != null)
                    && (this.progressDialog.isShowing()))
                this.progressDialog.dismiss();
            VideoAlbumActivity.this.adapter = new VideoFolderAdapter(
                    VideoAlbumActivity.this,
                    VideoAlbumActivity.this.folders, VideoAlbumActivity.this.imageLoader);
            VideoAlbumActivity.this.listView.setAdapter(adapter);
        }

        /**
         * Runs off the UI thread; AsyncTask then delivers its return value to onPostExecute on the
         * UI thread.
         */
        protected Boolean doInBackground(Void... params) {
            return loadFolders(params);
        }

        protected void onPostExecute(Boolean result) {
            updateAdapter(result);
        }

        protected void onPreExecute() {
            // Because the dialog cannot be cancelled, it blocks interaction until updateAdapter
            // dismisses it.
            this.progressDialog = new ProgressDialog(VideoAlbumActivity.this);
            this.progressDialog.setMessage("Loading Video...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
