/*
 * Builds a list of the .mp4 files in the app's folder in external storage and opens the preview
 * screen for a tapped row. Names go to an ArrayAdapter, and the matching File objects go to a
 * field at the same index, so the click position finds the file.
 */
package evvetix.slow.videomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos saved in the app folder; a tap opens the preview of that video.
 */
public class MyCreation extends AppCompatActivity {

    /**
     * Filled in step with the adapter's names, so index pos of a row is the same file here.
     */
    ArrayList<File> videos = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_album_activity);
        ArrayList<String> names = new ArrayList<String>();
        // listFiles is null when the folder does not exist yet, and the list then stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.Folder_Name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive and by name only; other files in the folder are not
                // listed.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                    names.add(file.getName());
                }
            }
        }
        // Rows follow the listFiles order, which File does not sort.
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(MyCreation.this, MyCreationPreview.class);
                Bundle b = new Bundle();
                b.putString("VideoPath", videos.get(pos).getPath());
                b.putString("VideoName", videos.get(pos).getName());
                // false tells the preview that it was opened from this list rather than right
                // after a conversion.
                b.putBoolean("ismain", false);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }
}
