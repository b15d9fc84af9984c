/*
 * Lets the user mark a time range of a video on a slice seek bar, pick a slowdown factor and
 * choose whether to keep sound, then runs an ffmpeg command in the background that slows only that
 * range. Once the video is prepared, each thumb move updates the shared trimRange, the pointer
 * labels and the time texts. The play button plays from the left thumb, and PlaybackHandler polls
 * until the right thumb is reached. Next shows an interstitial ad if one is loaded and starts
 * ConvertTask when it closes, or starts it at once otherwise. ConvertTask reads trimRange, the
 * spinner and the audio checkbox, writes the output, then scans it and opens the preview screen.
 */
package evvetix.slow.videomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import seton.slow.video.maker.SlowVidMaker;

import unnamed.ActivityState;
import unnamed.OutputFiles;
import unnamed.TrimRange;

/**
 * Serves as click listener only for the cut button. The back, next and play buttons get their own
 * anonymous listeners.
 */
public class ConvertVideoActivity extends AppCompatActivity implements OnClickListener {

	ImageButton playButton,backbtn,nextbtn;
	ImageView btnTrimVideo;
	Spinner speedSpinner;
	String outputPath, sourcePath,videoPath,videoName;
	VideoView videoView;
	private InterstitialAd interstitial;
	CheckBox ch_audio;

	/**
	 * The constructor creates and shows a non-cancelable progress dialog, so it runs on whichever
	 * thread builds the task; here that is the Next click or the ad-closed callback. openPreview
	 * later dismisses the same dialog through the shared progressDialog field.
	 */
	@SuppressLint("NewApi")
	class ConvertTask extends AsyncTask<Void, Void, Void> {

		@SuppressLint("NewApi")
		public ConvertTask() {
			progressDialog = new ProgressDialog(ConvertVideoActivity.this);
			progressDialog.setMessage("Please Wait Processing Video...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)

		{

			// outputPath is kept in a field, not a local, because openPreview reads it after
			// doInBackground returns.
			sourcePath = videoPath;
			outputPath = OutputFiles.buildOutputPath(sourcePath, getResources().getString(R.string.Folder_Name));
			// Labels not matched below leave this default of 2.
			float speed = 2;
			// The spinner label picks both the setpts factor here and the atempo chain below, so
			// both if-chains must use the same labels.
			String selected_value = (String) speedSpinner.getSelectedItem();
			if (selected_value != null) {
				if (selected_value.equalsIgnoreCase("1X"))
					speed = 1;
				else if (selected_value.equalsIgnoreCase("2X"))
					speed = 2;
				else if (selected_value.equalsIgnoreCase("3X"))
					speed = 3;
				else if (selected_value.equalsIgnoreCase("4X"))
					speed = 4;
				else if (selected_value.equalsIgnoreCase("5X"))
					speed = 5;
				else if (selected_value.equalsIgnoreCase("6X"))
					speed = 6;
				else if (selected_value.equalsIgnoreCase("7X"))
					speed = 7;
				else if (selected_value.equalsIgnoreCase("8X"))
					speed = 8;
				else if (selected_value.equalsIgnoreCase("9X"))
					speed = 9;
				else if (selected_value.equalsIgnoreCase("10X"))
					speed = 10;

				// Trim points become whole seconds by integer division, e.g. 12750 ms gives "12".
				// The branches below compare these strings as text, so endsec equals dursec only
				// when both truncate to the same second.
				int startms=trimRange.getStart();
				int endms=trimRange.getEnd();
				String startsec=String.valueOf(startms/1000);
				String endsec=String.valueOf(endms/1000);
				String dursec=String.valueOf(videoView.getDuration()/1000);
				String audio = "";

				// Chained atempo stages multiply to 1/speed, so the sound stays as long as the
				// slowed picture; "anull" leaves it as it is. One atempo stage cannot go below 0.5,
				// which is why lower factors are built as chains.
				if(ch_audio.isChecked()){
					if (selected_value.equalsIgnoreCase("1X"))
						audio = "anull";
					else if (selected_value.equalsIgnoreCase("2X"))
						audio = "atempo=0.5";
					else if (selected_value.equalsIgnoreCase("3X"))
						audio="atempo=0.5,atempo=0.666667";
					else if (selected_value.equalsIgnoreCase("4X"))
						audio="atempo=0.5,atempo=0.5";
					else if (selected_value.equalsIgnoreCase("5X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.8";
					else if (selected_value.equalsIgnoreCase("6X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.666667";
					else if (selected_value.equalsIgnoreCase("7X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.571429";
					else if (selected_value.equalsIgnoreCase("8X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.5";
					else if (selected_value.equalsIgnoreCase("9X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.888889";
					else if (selected_value.equalsIgnoreCase("10X"))
						audio="atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8";
				}

				// Picks one of four command shapes by where the range sits: the whole clip, a
				// range from 0, a range reaching the end, or a middle range. Example: start 0 s,
				// end 10 s, duration 30 s takes the second branch: 0 to 10 s is slowed and 10 s
				// onward is appended unchanged.
				if(ch_audio.isChecked()){
					if(startsec.equals("0") && endsec.equals(dursec)){
						// The whole clip is slowed with plain -filter:v and -filter:a. setpts
						// multiplies every timestamp, so with speed 3 a 10 s clip lasts 30 s.
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y", "-ss",startsec, "-t",dursec, "-i", sourcePath,
								"-filter:v","setpts=" + speed + "*PTS","-filter:a", audio, "-r", "15", "-b:v", "2500k", "-strict",
								"experimental", outputPath});
					}else if(startsec.equals("0")){
						// [v1] is the part up to endsec, stretched by PTS*speed, and [v2] is the
						// rest. PTS-STARTPTS restarts each piece at zero so concat can append them
						// in order. Audio is split the same way, and the atempo chain is applied
						// to [a1].
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+endsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim=start="+endsec+",setpts=PTS-STARTPTS[v2];[v1]setpts="+"PTS*" + speed+"[slowv];"
								+ "[slowv][v2]concat=n=2:v=1[out1];"
								+ "[0:a]atrim=0:"+endsec+",asetpts=PTS-STARTPTS[a1];"
								+ "[0:a]atrim=start="+endsec+",asetpts=PTS-STARTPTS[a2];[a1]"+audio+"[slowa];"
								+ "[slowa][a2]concat=v=0:a=1[out2]",
								"-map", "[out1]",
								"-map", "[out2]",
								 "-r", "15", "-b:v", "2500k", "-strict",
									"experimental", outputPath});
					}else if(endsec.equals(dursec)){
						// Mirror of the previous branch: the head up to startsec stays as is, and
						// the tail from startsec is slowed, in both video and audio.
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+startsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim=start="+startsec+",setpts=PTS-STARTPTS[v2];[v2]setpts="+"PTS*" + speed+"[slowv];"
								+ "[v1][slowv]concat=n=2:v=1[out1];"
								+ "[0:a]atrim=0:"+startsec+",asetpts=PTS-STARTPTS[a1];"
								+ "[0:a]atrim=start="+startsec+",asetpts=PTS-STARTPTS[a2];[a2]"+audio+"[slowa];"
								+ "[a1][slowa]concat=v=0:a=1[out2]",
								"-map", "[out1]",
								"-map", "[out2]",
								"-r", "15", "-b:v", "2500k", "-strict",
								"experimental", outputPath});
					}else{
						// Three pieces: before startsec, startsec to endsec slowed, and after
						// endsec. Video joins them with one concat n=3. Audio uses two two-input
						// concats, first [a1] with [slowa] into [a4], then [a4] with [a3].
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+startsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim="+startsec+":"+endsec+",setpts=PTS-STARTPTS[v2];[0:v]trim=start="+endsec+",setpts=PTS-STARTPTS[v3];[v2]setpts="+"PTS*" + speed+"[slowv];"
								+ "[v1][slowv][v3]concat=n=3:v=1[out1];"
								+ "[0:a]atrim=0:"+startsec+",asetpts=PTS-STARTPTS[a1];"
								+ "[0:a]atrim="+startsec+":"+endsec+",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start="+endsec+",asetpts=PTS-STARTPTS[a3];[a2]"+audio+"[slowa];"
								+ "[a1][slowa]concat=v=0:a=1[a4];[a4][a3]concat=v=0:a=1[out2]",
								"-map", "[out1]",
								"-map", "[out2]",
								"-r", "15", "-b:v", "2500k", "-strict",
								"experimental", outputPath});
					}
				}else{
					// Without sound, -an drops the audio stream. Each graph therefore has only a
					// video output label, and the video is encoded with the mpeg4 codec.
					if(startsec.equals("0") && endsec.equals(dursec)){
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y", "-ss",startsec, "-t",dursec, "-i", sourcePath, "-filter:v","setpts=" + speed + "*PTS","-an", "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt","s16", "-strict","experimental", outputPath});
					}else if(startsec.equals("0")){
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+endsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim=start="+endsec+",setpts=PTS-STARTPTS[v2];[v1]setpts="+"PTS*" + speed+"[slowv];"
								+ "[slowv][v2]concat=n=2:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt","s16", "-strict","experimental", outputPath});
					}else if(endsec.equals(dursec)){
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+startsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim=start="+startsec+",setpts=PTS-STARTPTS[v2];[v2]setpts="+"PTS*" + speed+"[slowv];"
								+ "[v1][slowv]concat=n=2:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt","s16", "-strict","experimental", outputPath});
					}else{
						SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y",
								"-i", sourcePath,
								"-filter_complex", "[0:v]trim=0:"+startsec+",setpts=PTS-STARTPTS[v1]; "
								+ "[0:v]trim="+startsec+":"+endsec+",setpts=PTS-STARTPTS[v2];[0:v]trim=start="+endsec+",setpts=PTS-STARTPTS[v3];[v2]setpts="+"PTS*" + speed+"[slowv];"
								+ "[v1][slowv][v3]concat=n=3:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt","s16", "-strict","experimental", outputPath});
					}
				}

			} else {
				// Reached only when the spinner has no selected item. No command runs, yet
				// onPostExecute still opens the preview with the output path built above.
				Toast.makeText(getApplicationContext(),
						"please select Quality", Toast.LENGTH_LONG).show();
			}

			return null;

		}

		@SuppressLint("ShowToast")
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once doInBackground has returned.
			openPreview();
			System.exit(0);
		}

		void openPreview() {
			// The broadcast asks the media scanner to index the new file. Then the dialog is
			// dismissed and this activity finished before the preview screen starts.
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(outputPath));
			scanIntent.setData(uri);
			sendBroadcast(scanIntent);
			progressDialog.dismiss();
			finish();
			Intent intent = new Intent(
					getApplicationContext(),
					MyCreationPreview.class);
			Bundle b = new Bundle();
			// The preview screen gets the converted file's path but the source video's name, plus
			// ismain set to true.
			b.putString("VideoPath", outputPath);
			b.putString("VideoName", videoName);
			b.putBoolean( "ismain" , true);
			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// Convert milliseconds to display time
	public static String formatTime(int milliseconds, boolean pad) {
		// Minutes are counted from the total and reduced mod 60 only for display. Seconds are the
		// remainder after whole minutes. For example, 3725000 ms gives "01:02:05", or "1:2:05"
		// when pad is false.
		int hours = (milliseconds / (3600 * 1000));
		int minutes = (milliseconds / (60 * 1000));
		int seconds = (milliseconds - (minutes * 60 * 1000)) / 1000;

		String hoursS = (pad && hours < 10 ? "0" : "") + hours;
		String minutesS = (pad && (minutes % 60) < 10 ? "0" : "") + (minutes % 60);
		// Seconds are always padded to two digits. Hours and minutes are padded only when pad
		// is true.
		String secondsS = (seconds >= 10) ? "" + seconds : "0" + seconds;

		return hoursS + ":" + minutesS + ":" + secondsS;
	}

	Bundle extras;
	Boolean isActive = false;
	TextView videoNameView;

	PowerManager powerManager;

	Handler handler = new Handler();
	ProgressDialog progressDialog;
	/**
	 * Later overwritten with the formatted left-thumb time on every seek bar change.
	 */
	String startTimeText = "00";
	Boolean playing = false;

	String durationText;
	VideoSliceSeekBar seekBar;
	TextView leftPointer;
	TextView rightPointer;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Holds the slowed range in milliseconds. The seek bar listener writes it on each thumb move,
	 * and ConvertTask reads it when the conversion starts.
	 */
	TrimRange trimRange = new TrimRange();


	/**
	 * Loading begins at creation so the ad may be ready by the time Next is tapped. Next checks
	 * isLoaded and skips the ad if it is not.
	 */
	private void initAds() {

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getString(R.string.inst_placement));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}



	/**
	 * Must run before setupVideo, which uses videoView, playButton and seekBar found here.
	 */
	private void initViews() {

		videoNameView = (TextView) findViewById(R.id.video_name);
		videoView = (VideoView) findViewById(R.id.videoView);
		playButton = (ImageButton) findViewById(R.id.btnplay);
		ch_audio = (CheckBox) findViewById(R.id.cb_audio);
		leftPointer = (TextView) findViewById(R.id.left_pointer);
		rightPointer = (TextView) findViewById(R.id.right_pointer);
		seekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
		speedSpinner = (Spinner) findViewById(R.id.spinner);

		// Offers six labels, "1X" to "6X".
		speedItems = new ArrayList<String>();
		speedItems.add("1X");
		speedItems.add("2X");
		speedItems.add("3X");
		speedItems.add("4X");
		speedItems.add("5X");
		speedItems.add("6X");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinneritem, speedItems) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER);
				return view;
			}

			// Drop-down rows are centred, while the closed spinner shows the chosen label at size
			// 14 in white.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setTextSize(14);
				tv.setTextColor(Color.WHITE);
				return view;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinneritem);
		speedSpinner.setAdapter(adapter);
		// Index 2 preselects "3X".
		speedSpinner.setSelection(2);

	}

	private ArrayList<String> speedItems;

	private void setupVideo() {

		videoView.setVideoPath(videoPath);
		videoView.seekTo(100);
		// Returning true marks the error as handled, so only the toast is shown.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
				return true; //if set false it will show the Operation can not be performed popup
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.pause();
				playing = false;
				playButton.setImageResource(R.drawable.play);

			}
		});
		// Any touch on the video pauses it if it is playing. Returning true consumes the event.
		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (playing) {
					videoView.pause();
					playing = false;
					playButton.setImageResource(R.drawable.play);
				}

				return true;
			}
		});

		// Seek bar setup waits for preparation because it needs the media duration. The max value
		// and right thumb become the duration in ms, the left thumb 0 and the minimum gap 0. The
		// play button listener is also attached only here, so taps before preparation do nothing.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mediaPlayer) {

				seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
					public void onSeekBarValueChanged(int leftThumb, int rightThumb) {

						// The video seeks only while thumb 1 is the one being dragged, showing the
						// frame at the left progress. Moving the other thumb updates values
						// without seeking.
						if (seekBar.getSelectedThumb() == 1) {
							videoView.seekTo(seekBar.getLeftProgress());
						}



						// Both thumbs are written on every change, so trimRange always holds the
						// pair last reported by the bar.
						leftPointer.setText(formatTime(leftThumb, true));
						startTimeText = formatTime(leftThumb, true);
						trimRange.setStart(leftThumb);
						rightPointer.setText(formatTime(rightThumb, true));
						durationText = formatTime(rightThumb, true);
						trimRange.setEnd(rightThumb);
					}
				});

				durationText = formatTime(mediaPlayer.getDuration(), true);

				seekBar.setMaxValue(mediaPlayer.getDuration());
				seekBar.setLeftProgress(0);
				seekBar.setRightProgress(mediaPlayer.getDuration());
				seekBar.setProgressMinDiff(0);

				playButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						togglePlayback();
					}
				});

			}
		});

		// Runs before preparation; onPrepared replaces durationText with the duration taken from
		// the prepared player.
		durationText = formatTime(videoView.getDuration(), true);

	}

	/**
	 * Playback always restarts from the left thumb rather than resuming where it paused.
	 * scheduleUpdate starts the polling loop that stops at the right thumb.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.play);
			seekBar.setSliceBlocked(false);
			seekBar.removePlayProgress();
		} else {
			playButton.setImageResource(R.drawable.pause);
			videoView.seekTo(seekBar.getLeftProgress());
			videoView.start();
			playing = true;
			seekBar.updatePlayProgress(seekBar.getLeftProgress());
			playbackHandler.scheduleUpdate();
		}

	}

	/**
	 * Created as an activity field, so it runs on the thread that builds the activity.
	 * scheduleUpdate sends message 0, and handleMessage moves the play marker and either re-polls
	 * after 50 ms or stops. The updateScheduled flag means scheduleUpdate never queues a second
	 * message while one is pending, so repeated play taps do not start parallel loops.
	 */
	class PlaybackHandler extends Handler {

		private boolean updateScheduled = false;

		private Runnable updateRunnable = new Runnable() {

			@Override
			public void run() {
				scheduleUpdate();
			}
		};

		private void scheduleUpdate() {
			if (!updateScheduled) {
				updateScheduled = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			updateScheduled = false;

			seekBar.updatePlayProgress(videoView.getCurrentPosition());

			// Example: right thumb at 8000 ms. At position 7980 another poll is posted; at 8030
			// playback is paused and the marker removed.
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < seekBar
							.getRightProgress()) {
				// The runnable calls scheduleUpdate rather than handleMessage directly, so the
				// flag is set again before the next message.
				postDelayed(updateRunnable, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					playing = false;
					playButton.setImageResource(R.drawable.play);
				}

				seekBar.setSliceBlocked(false);
				seekBar.removePlayProgress();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private PlaybackHandler playbackHandler = new PlaybackHandler();



	@Override
	public void onClick(View v) {
		// Only the cut button is handled; any other view id falls through and does nothing.
		switch (v.getId()) {

		case R.id.cut_video: {
			if (videoView.isPlaying()) {
				videoView.pause();
				playing = false;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent(ConvertVideoActivity.this,
					CutVideoActivity.class);
			bundle.putString("VideoPath", videoPath);
			bundle.putString("VideoName", videoName);
			intent.putExtras(bundle);
			startActivity(intent);
			// Flags that a child screen was opened. onCreate and onResume set it back to false.
			ActivityState.startedChildActivity = true;
			break;

		}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_convertvideo);
		initAds();
		// Reset on every creation so the flag starts cleared for this screen.
		ActivityState.startedChildActivity = false;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The lock is only created here. onResume acquires it and onPause releases it, so the two
		// stay paired over the lifecycle.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


		TextView toolbar_title=(TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("Slow Portion of Video");

		btnTrimVideo=(ImageView) findViewById(R.id.cut_video);
		btnTrimVideo.setOnClickListener(this);

		initViews();

		// The launching intent must carry extras with VideoName and VideoPath; setupVideo loads
		// videoPath right after.
		extras = getIntent().getExtras();
		videoName=extras.getString("VideoName");
		videoNameView.setText(videoName);
		videoPath = extras.getString("VideoPath");
		setupVideo();

		backbtn=(ImageButton) findViewById(R.id.ivBtnBack);
		nextbtn=(ImageButton) findViewById(R.id.ivBtnNext);

		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both paths pause playback and start ConvertTask. With an ad, conversion waits
				// until the user closes it.
				if (interstitial.isLoaded()) {

					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Log.e("", "Full Video Converted");
							if (videoView.isPlaying()) {
								videoView.pause();
								playing = false;
							}

							new ConvertTask().execute();
						}
					});
					interstitial.show();
				} else {
					Log.e("", "Full Video Converted");
					if (videoView.isPlaying()) {
						videoView.pause();
						playing = false;
					}
					
					new ConvertTask().execute();
				}


			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag added in onCreate.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		wakeLock.acquire();
		ActivityState.startedChildActivity = false;
		super.onResume();
	}

}
