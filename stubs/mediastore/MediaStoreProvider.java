/*
 * STAND-IN for the phone's MediaStore (authority "media"), which the host (Robolectric) lacks: its
 * own fake refuses the _data column that the app writes and sees no files. This keeps video and
 * audio rows in SQLite, for content://media/external/{video,audio}/media[/id], and opens a row's
 * file. The start command and the tests register it with Robolectric.setupContentProvider.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, description TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, date_added INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT";
    /**
     * Only video and audio are served; the platform's MediaStore also has images, files and more,
     * whose uris make match throw IllegalArgumentException here.
     */
    private static final String[] TABLES = {"video", "audio"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media", 2 * i);
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media/#", 2 * i + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, so its rows are lost with the provider, unlike
        // the device's lasting MediaStore.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    /** A row's uri narrows the selection to its id. */
    private static String where(Uri uri, String selection) {
        return match(uri) % 2 == 1 ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return match(uri) % 2 == 1
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLES[match(uri) / 2], projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLES[match(uri) / 2], null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLES[match(uri) / 2], where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLES[match(uri) / 2], values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, whereas the platform's MediaStore reports one for these uris.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No row for " + uri);
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            cursor.close();
        }
    }
}
