/*
 * Creates and versions the SQLite file that holds the track table, building its schema from the
 * table and column names defined in TrackDal. The platform helper calls onCreate the first time
 * the file is opened and onUpgrade when DB_VERSION is higher than the stored version. An upgrade
 * here discards every stored track by dropping the table and recreating it empty.
 */
package com.fennorex.syech.dals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {
    Context context;
    /**
     * Raising this value makes the next open run onUpgrade, which empties the track table.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "multilpodcast_player";

    public DB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // COL_PATH is declared UNIQUE, so no two rows can share a path, while the download path
        // column has no such constraint.
        db.execSQL("CREATE  TABLE " + TrackDal.TBL_TRACKS + "("
                + TrackDal.COL_ID + " INTEGER PRIMARY KEY," + TrackDal.COL_AUTHOR
                + " TEXT," + TrackDal.COL_TITLE + " TEXT, " + TrackDal.COL_PATH + " TEXT UNIQUE, "
                + TrackDal.COL_BOOKMARK + " INTEGER, " + TrackDal.COL_DURATION + " TEXT, "
                + TrackDal.COL_SIZE + " TEXT,"
                + TrackDal.COL_CONTENT + " TEXT, " + TrackDal.COL_DOWNLOAD_PATH + " TEXT, "
                + TrackDal.COL_DOWNLOADED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackDal.TBL_TRACKS);
        onCreate(db);
    }

    /**
     * Deletes the database file by name through the context saved in the constructor.
     */
    public void dropDatabase() {
        context.deleteDatabase(DB_NAME);
    }
}
