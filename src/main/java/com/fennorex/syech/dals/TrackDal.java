/*
 * Gives the rest of the app read and write access to the single track table that DB creates. A
 * caller builds it with a Context, calls getConnect to open a writable handle, runs any number of
 * insert, update, query or existence-check calls on that shared handle, then calls close. Every
 * query that returns tracks passes its cursor through convertOwnDBCursorToArrayList, which turns
 * each row into a DataMp3 and closes the cursor. Rows are addressed either by numeric ID or by
 * download path, which, unlike the path column, is not unique, so a path-based update can change
 * several rows.
 */
package com.fennorex.syech.dals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fennorex.syech.models.DataMp3;

import java.util.ArrayList;

public class TrackDal {

    /**
     * Bookmark values stored in COL_BOOKMARK; getTracksByBookmarked filters on the literal 1, so
     * that query depends on FLAG_BOOKMARK staying 1.
     */
    public static final int FLAG_BOOKMARK = 1;
    public static final int FLAG_UNBOOKMARK = 0;

    /**
     * Downloaded values stored in COL_DOWNLOADED; getTracksByDownloaded filters on the literal 1,
     * matching FLAG_DOWNLOADED.
     */
    public static final int FLAG_DOWNLOADED = 1;
    public static final int FLAG_DOWNLOAD_CANCEL = 0;


    /**
     * DB.onCreate builds the schema from these names, so renaming one changes both the schema and
     * every query in this class.
     */
    public static String TBL_TRACKS = "_track";
    public static String COL_ID = "_id";
    public static String COL_PATH = "_path";
    public static String COL_TITLE = "_title";
    public static String COL_AUTHOR = "_author";
    public static String COL_DURATION = "_duration";
    public static String COL_SIZE = "_size";
    public static String COL_CONTENT = "_content";
    public static String COL_BOOKMARK = "_bookmark";
    public static String COL_DOWNLOADED = "_downloaded";
    public static String COL_DOWNLOAD_PATH = "_download_path";

    /**
     * This handle is shared by all methods and stays null until getConnect runs, so every method
     * except close needs getConnect to have been called first.
     */
    SQLiteDatabase dbHandler;
    DB dbOpen;
    ContentResolver contentResolver;
    Context context;

    public TrackDal() {

    }

    public TrackDal(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * getWritableDatabase creates the file or runs onUpgrade as needed before returning the
     * handle.
     */
    public void getConnect() {
        dbOpen = new DB(context);
        dbHandler = dbOpen.getWritableDatabase();
    }

    //insert record
    public Long insertTrack(DataMp3 track) {
        ContentValues values = new ContentValues();

        values.put(COL_TITLE, track.getTitle());
        values.put(COL_BOOKMARK, track.getBookmark());
        values.put(COL_DURATION, track.getLength());
        values.put(COL_SIZE, track.getSize());
        values.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
        values.put(COL_PATH, track.getPath());
        values.put(COL_DOWNLOADED, track.getDownloaded());

        // The author and content columns are not set here, so new rows hold NULL in them. The call
        // returns the new row ID, or -1 when SQLite rejects the row, for example a second row with
        // the same COL_PATH.
        return dbHandler.insert(TBL_TRACKS, null, values);
    }

    //update track
    public void updateTrack(DataMp3 track, final int ID) {
        // ID 0 counts as "no row", and nothing is written. Otherwise the update leaves the
        // downloaded flag, author and content unchanged.
        if (ID != 0) {
            ContentValues values = new ContentValues();

            values.put(COL_BOOKMARK, track.getBookmark());
            values.put(COL_DURATION, track.getLength());
            values.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
            values.put(COL_PATH, track.getPath());
            values.put(COL_SIZE, track.getSize());
            values.put(COL_TITLE, track.getTitle());

            dbHandler.update(TBL_TRACKS, values, COL_ID + "=" + ID, null);
        }
    }

    //update downloaded flag
    public void updateDownloaded(final int downloaded, final int ID) {
        // Writes only the downloaded flag on the row with this ID; ID 0 writes nothing.
        if (ID != 0) {
            ContentValues values = new ContentValues();

            values.put(COL_DOWNLOADED, downloaded);
            dbHandler.update(TBL_TRACKS, values, COL_ID + "=" + ID, null);
            Log.i("Update", "update downloaded");
        }
    }

    //update downloaded flag and path by download path
    public void updateDownloadedByDownloadPath(DataMp3 track) {
        // The download path is the key here and it is not unique, so every row that shares it gets
        // the new downloaded flag and path. A null key skips the update, because a null selection
        // argument cannot be bound.
        if (track.getDownloadPath() != null) {
            ContentValues values = new ContentValues();

            values.put(COL_DOWNLOADED, track.getDownloaded());
            values.put(COL_PATH, track.getPath());

            dbHandler.update(TBL_TRACKS, values, COL_DOWNLOAD_PATH + "=?", new String[]{track.getDownloadPath()});
        }
    }

    //update bookmark flag
    public void updateBookmarked(final int bookmark, final int ID) {
        if (ID != 0) {
            ContentValues values = new ContentValues();

            values.put(COL_BOOKMARK, bookmark);

            dbHandler.update(TBL_TRACKS, values, COL_ID + "=" + ID, null);
        }
    }

    //update bookmark flag
    public void updateBookmarkedByDownloadPath(final int bookmark, final String downloadPath) {
        // Sets the bookmark flag on every row whose download path matches; a null path skips the
        // update.
        if (downloadPath != null) {
            ContentValues values = new ContentValues();

            values.put(COL_BOOKMARK, bookmark);
            dbHandler.update(TBL_TRACKS, values, COL_DOWNLOAD_PATH + "=?", new String[]{downloadPath});
        }
    }

    //update track
    public void updateTrackByPath(DataMp3 track, final String downloadPath) {
        // Despite the name, rows are found by downloadPath, and a null or empty value skips the
        // update. The row's own download path is overwritten with track.getDownloadPath(), so when
        // that value differs, later lookups must use the new one.
        if (downloadPath != null && !downloadPath.isEmpty()) {
            ContentValues values = new ContentValues();

            values.put(COL_BOOKMARK, track.getBookmark());
            values.put(COL_DURATION, track.getLength());
            values.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
            values.put(COL_PATH, track.getPath());
            values.put(COL_SIZE, track.getSize());
            values.put(COL_TITLE, track.getTitle());
            values.put(COL_DOWNLOADED, track.getDownloaded());

            dbHandler.update(TBL_TRACKS, values, COL_DOWNLOAD_PATH + "=?", new String[]{downloadPath});
        }
    }

    //get tracks
    public ArrayList<DataMp3> getTracks() {
        // Highest ID first, so rows that SQLite numbered later come first in the list.
        String query = "SELECT * FROM " + TBL_TRACKS + " ORDER BY " + COL_ID + " DESC";
        Cursor cursor = dbHandler.rawQuery(query, null);
        ArrayList<DataMp3> tracks = convertOwnDBCursorToArrayList(cursor);

        return tracks;
    }

    //get track by id
    public DataMp3 getTracksByID(int id) {
        // Returns the single matching row, or null when none matches. The helper moves the cursor
        // back to the first row itself, so the earlier moveToFirst does not skip a row.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_ID + "=" + id + " ORDER BY " + COL_ID + " DESC";
        Cursor cursor = dbHandler.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            if (cursor != null) {
                ArrayList<DataMp3> tracks = convertOwnDBCursorToArrayList(cursor);
                return tracks.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    //delete track by ID
    public boolean removeTracksByID(int id) {
        // True when at least one row was deleted; an unknown ID gives false.
        return dbHandler.delete(TBL_TRACKS, COL_ID + "=" + id, null) > 0;
    }

    //get bookmarked
    public ArrayList<DataMp3> getTracksByBookmarked() {
        // The literal 1 mirrors FLAG_BOOKMARK; rows with NULL in this column do not match.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_BOOKMARK + "=1 ORDER BY " + COL_ID + " DESC";
        Cursor cursor = dbHandler.rawQuery(query, null);
        ArrayList<DataMp3> tracks = convertOwnDBCursorToArrayList(cursor);

        return tracks;
    }

    //get tracks by downloaded
    public ArrayList<DataMp3> getTracksByDownloaded() {
        // The literal 1 mirrors FLAG_DOWNLOADED; rows with NULL in this column do not match.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=1 ORDER BY " + COL_ID + " DESC";
        Cursor cursor = dbHandler.rawQuery(query, null);
        ArrayList<DataMp3> tracks = convertOwnDBCursorToArrayList(cursor);

        return tracks;
    }

    //check existence record by download path
    public boolean checkExistTrackByDownloadPath(String downloadPath) {
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOAD_PATH + "=?";
        // String.valueOf turns a null path into the text "null", so a null argument searches for
        // that literal string instead of failing to bind.
        Cursor cursor = dbHandler.rawQuery(query, new String[]{String.valueOf(downloadPath)});

        // Only whether a first row exists matters; the cursor is closed before the result is
        // returned.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    //check existence record by download path and download flag
    public boolean checkExisTrackByDownloadPathAndDownloadFlag(String downloadPath, int downloadFlag) {
        // The flag is put into the SQL as a number and the path is bound as a parameter. The
        // result is true only when a single row has both, for example flag 1 and path p need a row
        // with _downloaded=1 and _download_path equal to p.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=" + downloadFlag + " AND " + COL_DOWNLOAD_PATH + "=?";
        Cursor cursor = dbHandler.rawQuery(query, new String[]{String.valueOf(downloadPath)});

        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    //check existence record by download path and bookmark flag
    public boolean checkExisTrackByDownloadPathAndBookmarkFlag(String downloadPath, int bookmarkFlag) {
        // Same shape as the download-flag check: true only when a single row has both this
        // bookmark value and this download path.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_BOOKMARK + "=" + bookmarkFlag + " AND " + COL_DOWNLOAD_PATH + "=?";
        Cursor cursor = dbHandler.rawQuery(query, new String[]{String.valueOf(downloadPath)});

        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    //check existence record by id and download flag
    public boolean checkExistTrackByDownloadFlag(int trackID, int downloadFlag) {
        // Both values are ints placed directly into the SQL; the result is true when the row with
        // trackID holds downloadFlag.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=" + downloadFlag + " AND " + COL_ID + "=" + trackID;
        Cursor cursor = dbHandler.rawQuery(query, null);

        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    //get track record by download path
    public DataMp3 getTrackByDownloadPath(String downloadPath) {
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOAD_PATH + "=?";
        Cursor cursor = dbHandler.rawQuery(query, new String[]{String.valueOf(downloadPath)});
        ArrayList<DataMp3> tracks = convertOwnDBCursorToArrayList(cursor);

        // When several rows match, the first one returned wins. When none match, tracks.get(0)
        // throws IndexOutOfBoundsException, so callers need a row to exist, for example by
        // checking with checkExistTrackByDownloadPath first.
        return tracks.get(0);
    }

    public boolean checkExistTrackById(int id) {
        // The ID is wrapped in quotes, as in _id='7'; SQLite applies the column's INTEGER affinity
        // to the text, so this still matches row 7.
        String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_ID + "='" + id + "'";
        Cursor cursor = dbHandler.rawQuery(query, null);

        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads columns by name, so it works with any SELECT * over the track table; author and
     * content are not copied into the DataMp3. An empty cursor gives an empty list. The cursor is
     * closed before returning, so callers must not use it afterwards.
     */
    private ArrayList<DataMp3> convertOwnDBCursorToArrayList(Cursor cursor) {
        ArrayList<DataMp3> tracks = new ArrayList<>();

        if (cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    DataMp3 track = new DataMp3();
                    track.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                    track.setPath(cursor.getString(cursor.getColumnIndex(COL_PATH)));
                    track.setLength(cursor.getString(cursor.getColumnIndex(COL_DURATION)));
                    track.setSize(cursor.getString(cursor.getColumnIndex(COL_SIZE)));
                    track.setDownloadPath(cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_PATH)));
                    track.setDownloaded(cursor.getInt(cursor.getColumnIndex(COL_DOWNLOADED)));
                    track.setBookmark(cursor.getInt(cursor.getColumnIndex(COL_BOOKMARK)));

                    tracks.add(track);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return tracks;
    }

    public void close() {
        // Only closes a handle if getConnect has opened one.
        if (dbHandler != null) {
            dbHandler.close();
        }
    }
}
