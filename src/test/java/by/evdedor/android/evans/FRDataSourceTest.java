/*
 * Robolectric tests of FRDataSource against a real SQLite file. They cover insert, name-ordered
 * reads with decoded icons, bulk delete, and a schema upgrade from an older version of the
 * database. jpeg builds icon bytes of a chosen size, and the activity tests reuse it to seed the
 * table.
 */
package by.evdedor.android.evans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import by.evdedor.android.evans.provider.FRDataSource;
import by.evdedor.android.evans.provider.PInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FRDataSourceTest {

	/**
	 * Compresses a blank ARGB bitmap at quality 100. The result is valid image bytes whose width
	 * and height survive a decode.
	 */
	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	@Test
	public void rowsComeBackInNameOrderWithIconsUntilDeleted() {
		FRDataSource datasource = new FRDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		assertTrue(datasource.isTableEmpty());
		datasource.createRecord("b", "intent:b", jpeg(6, 4));
		// "a" is inserted after "b", so getting "a" first shows the read sorts by name.
		datasource.createRecord("a", "intent:a", jpeg(3, 5));

		List<PInfo> rows = datasource.getAllApps();
		assertEquals("a", rows.get(0).getAppName());
		assertEquals("intent:a", rows.get(0).getIntentUri());
		assertEquals("b", rows.get(1).getAppName());
		Bitmap icon = ((BitmapDrawable) rows.get(1).getIcon()).getBitmap();
		// The stored 6x4 image decodes back to a 6x4 bitmap.
		assertEquals(6, icon.getWidth());
		assertEquals(4, icon.getHeight());

		datasource.deleteAllRecords();
		assertTrue(datasource.isTableEmpty());
	}

	@Test
	public void upgradeDropsAndRecreatesTable() {
		// Writes a version 1 database with fewer columns and one row. Opening the data source must
		// then upgrade it, leaving an empty table that takes all the current columns.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("evdedor.db"), null);
		old.execSQL("create table install_app_fast_run(_id integer primary key, name_app text)");
		old.execSQL("insert into install_app_fast_run(name_app) values ('old')");
		old.setVersion(1);
		old.close();

		FRDataSource datasource = new FRDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		assertTrue(datasource.isTableEmpty());
		datasource.createRecord("new", "intent:new", jpeg(1, 1));
		assertEquals("new", datasource.getAllApps().get(0).getAppName());
	}
}
