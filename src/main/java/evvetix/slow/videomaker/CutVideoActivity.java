/*
 * Saves only the marked slice of a video, with no speed or sound choice. onCreate hides the parent
 * screen's trim button, speed spinner and sound box, and makes Next pause playback and run
 * CutTask. CutTask passes the trim range to ffmpeg in seconds and then opens the preview.
 */
package evvetix.slow.videomaker;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import seton.slow.video.maker.SlowVidMaker;

import unnamed.OutputFiles;

/**
 * The convert screen without speed and sound: the marked part of the video is saved on its own.
 */
public class CutVideoActivity extends ConvertVideoActivity {

	class CutTask extends ConvertTask {

		@Override
		protected Void doInBackground(Void... params) {
			// Sets the inherited outputPath to a new time-stamped .mp4 in the Folder_Name folder
			// under external storage.
			outputPath = OutputFiles.buildOutputPath(videoPath, getResources().getString(R.string.Folder_Name));
			// -ss before -i seeks the input to the start, and -t limits the output to end minus
			// start; 1000 to 3000 ms gives -ss 1.0 -t 2.0.
			SlowVidMaker.slowVid(new String[]{"ffmpeg", "-y", "-ss", String.valueOf(trimRange.getStart() / 1000f),
					"-i", videoPath, "-t", String.valueOf((trimRange.getEnd() - trimRange.getStart()) / 1000f), outputPath});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			openPreview();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.toolbar_title)).setText("Cut Portion of Video");
		btnTrimVideo.setVisibility(View.GONE);
		speedSpinner.setVisibility(View.GONE);
		ch_audio.setVisibility(View.GONE);
		nextbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing first and clearing the parent's playing flag keeps the flag matching the
				// player while the cut runs.
				if (videoView.isPlaying()) {
					videoView.pause();
					playing = false;
				}
				new CutTask().execute();
			}
		});
	}
}
