package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {

    /**
     * The media store id of the cursor's current row.
     */
    public static String getVideoId(Cursor cursor) {
        // Throws IllegalArgumentException when the cursor has no _ID column.
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
    }
}
