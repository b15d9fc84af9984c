/*
 * Lists every video the device media store knows of in a grid and can hand a chosen one to the
 * converter screen. onCreate loads a banner ad, creates the wake lock, sets up the shared image
 * loader, makes sure the output folder exists, and starts LoadVideosTask. The task shows a modal
 * progress dialog. It then fills videoList from a media store query on a background thread and,
 * back on the UI thread, dismisses the dialog and attaches a VideoGridAdapter over that list and
 * loader. openConverter passes a video's path, name and duration as string extras to
 * ConvertVideoActivity. The image loader is torn down in onDestroy.
 */
package evvetix.slow.videomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.CursorUtils;
import unnamed.VideoGridAdapter;
import unnamed.VideoItem;

public class SelectVideoListActivity extends AppCompatActivity {

    GridView gridView;
    Toolbar toolbar;
    VideoGridAdapter adapter;
    File outputFolder;
    /**
     * Written only by the background query and read only when the grid is attached in
     * onPostExecute, which runs after the query finishes.
     */
    ArrayList<VideoItem> videoList;
    ImageLoader imageLoader;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private AdView adView;
    Boolean flag = false;
    private void bindGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
    }

    /**
     * Sets up the shared ImageLoader singleton. Thumbnails are cached in memory and on disk. The
     * memory cache holds weak references that can be dropped under memory pressure. RGB_565 stores
     * 2 bytes per pixel instead of 4, halving bitmap memory. Images fade in over 400 ms.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build()).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Packs all three values as strings into one Bundle; the duration travels as text, not as a
     * number.
     */
    public void openConverter(String videoPath, String videoName, String videoDuration) {
        Intent intent = new Intent(getApplicationContext(), ConvertVideoActivity.class);
        Bundle extras = new Bundle();
        extras.putString("VideoPath", videoPath);
        extras.putString("VideoName", videoName);
        extras.putString("VideoDuration", videoDuration);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_videolist);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired in onResume and released in onPause, so the screen stays dimly on while this
        // list is in front.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_selector);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoList = new ArrayList<VideoItem>();
        initImageLoader();
        // Builds the folder from the external storage root plus a folder name resource. mkdirs
        // also creates any missing parent directories.
        outputFolder = new File(Environment.getExternalStorageDirectory()
                + "/" + this.getResources().getString(R.string.Folder_Name));
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        bindGrid();
        new LoadVideosTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
    }

    /**
     * Destroying the singleton means it must be initialised again before use; the next onCreate
     * does this through initImageLoader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
        }
        else if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        wakeLock.acquire();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the progress dialog and cursor between its callbacks. AsyncTask runs doInBackground
     * off the UI thread, then runs onPostExecute on it.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog progressDialog = null;
        Cursor cursor = null;

        @Override
        protected Boolean doInBackground(Void... params) {
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Columns read for every video in the media store
            String[] projections = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED};
            // No selection, so every video on the device is listed, not only those in the app
            // folder.
            cursor = getContentResolver().query(queryUri, projections, null,
                    null, null);
            // A null cursor means the query could not run; populateGrid ignores this result, so
            // the grid is then attached over an empty list.
            if (cursor == null) {
                return false;
            }

            // moveToFirst is false for an empty result, which skips the loop and leaves the list
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    String videoId = CursorUtils.getVideoId(cursor);
                    // Appends the row id to the media store base URI, giving a content URI for
                    // that single video, which the grid item keeps as a string.
                    Uri videoUri = Uri.withAppendedPath(queryUri,
                            videoId);
                    String videoName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    VideoItem videoItem = new VideoItem(videoName,
                            videoUri.toString(), videoPath);
                    videoList.add(videoItem);
                } while (cursor.moveToNext());
            }
            // Closed here on the background thread once all rows are copied, since nothing reads
            // the cursor afterward.
            cursor.close();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            populateGrid(data);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectVideoListActivity.this);
            progressDialog.setMessage("Loading Video...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Dismisses the dialog only if it is still showing, then attaches a fresh adapter built
         * from the finished list.
         */
        protected void populateGrid(Boolean data) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            adapter = new VideoGridAdapter(SelectVideoListActivity.this,
                    videoList, imageLoader);
            gridView.setAdapter(adapter);
        }
    }
}
