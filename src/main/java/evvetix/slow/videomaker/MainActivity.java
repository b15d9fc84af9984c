package evvetix.slow.videomaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: one button goes on to the video folders, the other to the saved videos.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public, with one View argument, which is the shape a layout onClick attribute needs. The
     * argument is not read.
     */
    public void openAlbum(View v) {
        startActivity(new Intent(MainActivity.this, VideoAlbumActivity.class));
    }

    public void openCreation(View v) {
        startActivity(new Intent(MainActivity.this, MyCreation.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
