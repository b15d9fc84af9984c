/*
 * Plays one saved video whose path, name and origin arrive as intent extras, with a play/pause
 * button, a seek bar, elapsed and total time labels, and delete and share actions. onCreate reads
 * the extras and wires every listener. The prepared callback sizes the seek bar to the duration in
 * milliseconds. While playing, progressUpdater reposts itself on the shared handler every 200 ms
 * to move the bar and the elapsed label. The playing flag is shared state: the play button toggles
 * it, and a touch or completion clears it. Every path that stops playback also removes the pending
 * progressUpdater post. A screen-dim wake lock is acquired in onResume and released in onPause.
 */
package evvetix.slow.videomaker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Receives its own seek bar callbacks, so user drags on the bar seek the video directly.
 */
public class MyCreationPreview extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    Toolbar toolbar;
    SeekBar seekBar;
    VideoView videoView;
    ImageButton playButton;
    TextView videoNameView;
    ImageView deleteButton;
    ImageView shareButton;
    String videoPath;
    /**
     * Total length in milliseconds, set once the player is prepared; it stays 0 until then.
     */
    int duration = 0;
    Bundle extras;
    String videoName;
    /**
     * Created on the UI thread, so progressUpdater posted here runs on the UI thread and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * Mirrors whether the user asked for playback; the play button reads it to choose between
     * pause and start.
     */
    Boolean playing = false;
    TextView leftPointer;
    TextView rightPointer;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * One tap handler toggles between pause and play; the flag flip at the end keeps the next tap
     * on the other branch.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playing) {
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setImageResource(R.drawable.play);
                //toggle button to show play image
            } else {
                // Resumes from wherever the seek bar sits, so a drag made while paused decides the
                // start point.
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                // Starts the polling loop; it ends on its own once playback stops.
                handler.postDelayed(progressUpdater, 200);
                videoView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.pause);
                //toggle button to show pause image
            }
            // Flipped after either branch runs, so the branch above always matches the state
            // before the tap.
            playing = !playing;
        }
    };
    private InterstitialAd interstitialAd;
    /**
     * True when the launching intent set "ismain"; only back navigation reads it.
     */
    boolean fromMain = false;
    /**
     * Turns milliseconds into "mm:ss". Minutes are not wrapped into hours, so 3,723,000 ms gives
     * 62 minutes and "62:03".
     */
    public static String formatTime(long millis) {
        long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Subtracts the whole minutes' seconds to leave the remainder; 125,000 ms gives 2 minutes,
        // 125 - 120 = 5 seconds, and "02:05".
        long second = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minute);
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Loads one interstitial when the activity is created; the share button shows it only if
     * loading has finished by the time of the tap.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void bindViews() {
        videoNameView = (TextView) findViewById(R.id.video_name);
        videoView = (VideoView) findViewById(R.id.videoView);
        playButton = (ImageButton) findViewById(R.id.btnplay);
        playButton.setOnClickListener(playClickListener);
        leftPointer = (TextView) findViewById(R.id.left_pointer);
        rightPointer = (TextView) findViewById(R.id.right_pointer);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Removes the media store rows whose file path column equals strPath exactly. The "=?"
     * placeholder binds the path as an argument, so characters in it need no escaping.
     */
    public void deleteVideoFromMediaStore(Context context, String strPath) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{strPath});
    }

    /**
     * Finishes this screen and relaunches whichever screen the intent says it came from, instead
     * of relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        if(fromMain){
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP reuses an existing instance of the target and drops any activities above
            // it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            finish();
            Intent intent = new Intent(getApplicationContext(), MyCreation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycreationpreview);
        initAds();
        // Keeps the display on for this window while it is shown; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here; onResume acquires it and onPause releases it, so it is held while the
        // activity is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        extras = getIntent().getExtras();
        // getBoolean yields false when "ismain" is absent, so back then returns to the creations
        // list.
        fromMain=extras.getBoolean("ismain");
        videoName = extras.getString("VideoName");
        videoNameView.setText(videoName);
        videoPath = extras.getString("VideoPath");
        videoView.setVideoPath(videoPath);
        // Starts the view at 100 ms; the first play tap then seeks to the seek bar's position,
        // which is 0 until the user moves it.
        videoView.seekTo(100);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        shareButton = (ImageView) findViewById(R.id.btn_share);

        // A touch on the video pauses it but never resumes it.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playing) {
                    videoView.pause();
                    handler.removeCallbacks(progressUpdater);
                    playButton.setImageResource(R.drawable.play);
                    //toggle button to show play image
                }
                // A touch never starts the video, so afterwards nothing is playing.
                playing = false;
                // Returning false leaves the touch unconsumed, so the view still handles it
                // normally.
                return false;
            }
        });
        // Returning true marks the error as handled, so the player does not go on to call the
        // completion listener after a failure.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The seek bar's max equals the duration, so progress values are positions in milliseconds
        // and map to seekTo without scaling.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration();
                //store total duration
                seekBar.setMax(duration);
                leftPointer.setText("00:00");
                try {

                    rightPointer.setText(formatTime(duration));
                } catch (android.net.ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs when playback reaches the end; it resets the bar, the label and the player to the
        // start and stops polling.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.play);
                // Rewinds to the start and clears the playing flag, so the next tap plays.
                playing = false;
                videoView.seekTo(0);
                seekBar.setProgress(0);
                leftPointer.setText("00:00");
                handler.removeCallbacks(progressUpdater);
            }
        });

        // Pauses, then removes the file. A file that is already missing is not an error, so
        // cleanup still runs; only a failed delete of an existing file stops here.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                videoView.pause();
                File file = new File(videoPath);
                if (file.exists() && !file.delete()) {
                    Toast.makeText(getApplicationContext(), "Delete Failed..", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asks the media scanner to look at the path again so the system's media index
                // notices the file is gone.
                MediaScannerConnection.scanFile(MyCreationPreview.this, new String[]{videoPath}, null, null);
                // Since playback is paused, this single run syncs the bar and label to the current
                // position and then stops.
                handler.postDelayed(progressUpdater, 2000);
                deleteVideoFromMediaStore(getApplicationContext(), videoPath);
                Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_SHORT).show();
            }
        });

        // Pauses playback and stops polling before sharing so the video does not keep running
        // behind the share chooser.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(videoView.isPlaying()){
                    videoView.pause();
                    handler.removeCallbacks(progressUpdater);

                }
                // With an ad ready, the chooser opens only after the ad is closed; otherwise it
                // opens at once with the same intent.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed(){
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MultiPartVideo");
                            sharingIntent.setType("video/*");
                            // Uri.fromFile produces a file scheme URI built from the stored path.
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
                            startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));
                        }

                    });
                    interstitialAd.show();
                } else {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MultiPartVideo");
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
                    startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Releases the wake lock acquired in onResume, keeping the two paired across each
        // foreground period.
        wakeLock.release();
        super.onPause();
    }

    /**
     * Only user drags seek the player; setProgress calls from progressUpdater arrive with fromUser
     * false, so they do not seek and cause no feedback loop.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
        {
            videoView.seekTo(progress);
            leftPointer.setText(formatTime(progress));

        }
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
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Polls the player. While it plays, the runnable copies the current position to the bar and
     * the elapsed label and reposts itself after 200 ms. Once playback has stopped, it writes the
     * final position once and does not repost.
     */
    Runnable progressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            if (videoView.isPlaying())
            {
                int position = videoView.getCurrentPosition();
                seekBar.setProgress(position);
                try {
                    leftPointer.setText(formatTime(position));
                } catch (android.net.ParseException e) {
                    e.printStackTrace();
                }

                // When the position equals the stored duration, the bar and label go back to zero
                // and the loop ends.
                if (position == duration)
                {
                    //Device calls here when video is end.
                    seekBar.setProgress(0);
                    leftPointer.setText("00:00");
                    handler.removeCallbacks(progressUpdater);
                }
                else
                {
                    // Reposting after each tick keeps a single chain of updates running.
                    handler.postDelayed(progressUpdater, 200);
                }
            }
            else
            {
                //Device calls here when video is pause; the bar stays where it stopped.
                seekBar.setProgress(videoView.getCurrentPosition());
                try {
                    leftPointer.setText(formatTime(videoView.getCurrentPosition()));
                } catch (android.net.ParseException e) {
                    e.printStackTrace();
                }
                // Clears any other queued runs so that no second update chain survives a pause.
                handler.removeCallbacks(progressUpdater);
            }
        }
    };
}
