// Stand-in for the device's media store (content://media/external/video/media), which Robolectric
// lacks: one SQLite table with the columns the app reads, for tests to register and fill.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    /** The last cursor handed out, for tests to see that the app closed it. */
    public static Cursor lastQuery;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, _display_name TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER, _size INTEGER, duration INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The platform puts the selection in parentheses, as the album screen's GROUP BY expects.
        return lastQuery = db.query("video", projection, selection == null ? null : "(" + selection + ")", selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // As the platform does, the name and folder columns come from the file's path.
        File file = new File(values.getAsString("_data"));
        values.put("_display_name", file.getName());
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub changes no rows and returns 0, unlike the platform's media store, which
        // updates matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
