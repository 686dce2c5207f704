/*
 * Defines the single app table and opens the database file through Android's SQLiteOpenHelper. The
 * table is created when the file is first opened. When the stored version is lower than
 * DATABASE_VERSION, the table is dropped and rebuilt.
 */
package by.evdedor.android.evans.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLManager extends SQLiteOpenHelper {

    public static final String TABLE_FAST_RUN = "install_app_fast_run";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name_app";
    public static final String COLUMN_CLASS = "class_app";
    public static final String COLUMN_IMAGE = "image";

    private static final String DATABASE_NAME = "evdedor.db";
    /**
     * Raising this value makes existing databases run onUpgrade on their next open, which discards
     * stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE =
            "create table "
                    + TABLE_FAST_RUN
                    + "("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_NAME + " text not null,"
                    + COLUMN_CLASS + " text,"
                    + COLUMN_IMAGE + " BLOB"
                    + ");";

    public SQLManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and all its rows, then onCreate rebuilds it empty with the current
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAST_RUN);
        onCreate(db);
    }

}
