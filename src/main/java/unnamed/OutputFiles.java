package unnamed;

import android.os.Environment;

import java.io.File;

public class OutputFiles {

    /**
     * A new .mp4 path in external storage/folderName, named after the source file and the time.
     */
    public static String buildOutputPath(String source, String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        String name = new File(source).getName();
        // dot > 0 keeps a name like .hidden whole. clip.mp4 becomes clip_<millis>.mp4.
        int dot = name.lastIndexOf('.');
        return new File(folder, (dot > 0 ? name.substring(0, dot) : name) + "_"
                + System.currentTimeMillis() + ".mp4").getPath();
    }
}
