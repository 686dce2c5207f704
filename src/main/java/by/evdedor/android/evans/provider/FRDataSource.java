/*
 * Stores and reads back app entries (name, intent string, icon bytes) in the SQLite table defined
 * by SQLManager. The constructor only builds the helper. open() must run before any query or write
 * because it sets the database field those methods use. getAllApps returns rows sorted by name and
 * turns each stored image back into a drawable through cursorToApp.
 */
package by.evdedor.android.evans.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import by.evdedor.android.evans.util.SQLManager;

import java.util.ArrayList;

public class FRDataSource {

    /**
     * Null until open() runs; deleteAllRecords, isTableEmpty, createRecord and getAllApps all use
     * it.
     */
    private SQLiteDatabase database;
    private SQLManager dbHelper;
    /**
     * Column order fixes the indexes read in cursorToApp: 0 id, 1 name, 2 class, 3 image.
     */
    private String[] allColumns = { SQLManager.COLUMN_ID, SQLManager.COLUMN_NAME, SQLManager.COLUMN_CLASS, SQLManager.COLUMN_IMAGE };

    public FRDataSource(Context context) {
        dbHelper = new SQLManager(context);
    }

    public void open() throws SQLException {
        // On first use the helper creates or upgrades the schema through SQLManager's onCreate or
        // onUpgrade.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteAllRecords (){
        // A null where clause deletes every row in the table.
        database.delete(SQLManager.TABLE_FAST_RUN, null, null);
    }

    public boolean isTableEmpty(){
        // Stays true when rawQuery returns no cursor, so a null cursor reads as an empty table.
        boolean result = true;

        // COUNT(*) always returns exactly one row, so moveToFirst lands on it and column 0 holds
        // the row count.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + SQLManager.TABLE_FAST_RUN, null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getInt(0) != 0) {
                result = false;
            }
            cursor.close();
        }
        return result;
    }

    public void createRecord(String name, String intentUri, byte[] bitmapdata) {

        ContentValues values = new ContentValues();
        values.put(SQLManager.COLUMN_NAME, name);
        values.put(SQLManager.COLUMN_CLASS, intentUri);
        values.put(SQLManager.COLUMN_IMAGE, bitmapdata);

        // The id column is left out so autoincrement assigns it, and insert returns that new row
        // id.
        long insertId = database.insert(SQLManager.TABLE_FAST_RUN, null, values);
        Cursor cursor = database.query(SQLManager.TABLE_FAST_RUN, allColumns, SQLManager.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        cursor.close();
    }

    public ArrayList<PInfo> getAllApps() {
        ArrayList<PInfo> listApps = new ArrayList<PInfo>();

        // Rows are ordered by the name column, ascending by SQLite default.
        Cursor cursor = database.query(SQLManager.TABLE_FAST_RUN,
                allColumns, null, null, null, null, SQLManager.COLUMN_NAME);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PInfo pInfo = cursorToApp(cursor);
            listApps.add(pInfo);
            cursor.moveToNext();
        }

        cursor.close();
        return listApps;
    }

    /**
     * Reads columns by position, so it depends on the order in allColumns.
     */
    private PInfo cursorToApp(Cursor cursor) {
        PInfo pInfo = new PInfo();
        pInfo.setId(cursor.getLong(0));
        pInfo.setAppName(cursor.getString(1));
        pInfo.setIntentUri(cursor.getString(2));
        byte[] imageData = cursor.getBlob(3);
        // Decodes the stored image bytes over their full length back into a bitmap for the icon.
        pInfo.setIcon(new BitmapDrawable(BitmapFactory.decodeByteArray(imageData, 0, imageData.length)));
        return pInfo;
    }
}
