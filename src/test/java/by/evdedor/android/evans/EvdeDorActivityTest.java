/*
 * Robolectric tests of the main and about screens. Setup installs three launchable packages into
 * the shadow package manager. Background loads are queued on a paused executor, so each test
 * decides when a load finishes: finishLoad drains the executor and then idles the main looper. The
 * list is checked through the adapter's rows, and launches are checked through the shadow
 * activity's started intents. Analytics and ad behaviour are checked against the stub tracker's
 * log lines and the stub banner's height.
 */
package by.evdedor.android.evans;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.evdedor.android.evans.provider.FRDataSource;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvdeDorActivityTest {
	/**
	 * Shared by every AsyncTask through overrideExecutor, so tasks stay queued until finishLoad
	 * runs them.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private ShadowPackageManager packageManager;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Labels are installed out of alphabetical order so the tests can show that the rows are
		// sorted by name.
		install("com.example.zeta", "Zeta", Color.RED);
		install("com.example.alpha", "Alpha", Color.BLUE);
		// No icon of its own: the package manager hands out an adaptive icon.
		install("com.example.plain", "Plain", 0);
	}

	@Test
	public void firstRunFillsTableFromPackageManagerInNameOrder() {
		EvdeDorActivity activity = start();

		// "EvdeDor" is the app under test, which is also launchable in Robolectric. It sorts
		// between Alpha and Plain.
		assertEquals(Arrays.asList("Alpha", "EvdeDor", "Plain", "Zeta"), rows(activity));
		ListView list = activity.findViewById(R.id.afrListViewApps);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is Alpha, whose icon is a plain bitmap. It comes back from the table as a
		// BitmapDrawable.
		assertTrue(((ImageView) row.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Обновление", shadowOf(dialog).getTitle());
		assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(dialog).getProgressStyle());
		// The dialog is still the latest one created but has been dismissed once the load ends.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rotatingDuringFirstRunStillFillsTable() {
		ActivityController<EvdeDorActivity> controller = Robolectric.buildActivity(EvdeDorActivity.class).setup();

		// The load task is still queued when the activity is recreated. It runs only afterwards,
		// so the new instance must still receive the rows.
		controller.recreate();
		finishLoad();

		assertEquals(Arrays.asList("Alpha", "EvdeDor", "Plain", "Zeta"), rows(controller.get()));
	}

	@Test
	public void laterRunReadsTableOnly() {
		start();
		// Zeta is removed after the first run, yet it is still listed below. This shows the second
		// run reads only the stored table and not the package manager.
		packageManager.removePackage("com.example.zeta");

		EvdeDorActivity activity = start();

		assertEquals(Arrays.asList("Alpha", "EvdeDor", "Plain", "Zeta"), rows(activity));
		assertEquals("Загрузка с базы данных ...",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void searchFiltersByNameIgnoringCase() {
		EvdeDorActivity activity = Robolectric.buildActivity(EvdeDorActivity.class).setup().get();
		TextView search = activity.findViewById(R.id.afrEdittextSearch);
		// Typed while the first load still runs.
		search.setText("LP");
		// The list is still empty while the load is queued, so the filter matches nothing.
		assertEquals(0, rows(activity).size());
		finishLoad();

		// The text is set again so that filtering runs over the rows that have now loaded.
		search.setText("LP");
		// "LP" matches Alpha case-insensitively. No other name contains "lp".
		assertEquals(Arrays.asList("Alpha"), rows(activity));
		// An empty filter brings back all four rows.
		search.setText("");
		assertEquals(4, rows(activity).size());
		search.setText("nothing");
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void refreshRebuildsTable() {
		EvdeDorActivity activity = start();
		packageManager.removePackage("com.example.zeta");
		install("com.example.beta", "Beta", Color.GREEN);

		// The refresh clears the table and reads the package manager again. Zeta drops out and
		// Beta sorts in second.
		refresh(activity);

		assertEquals(Arrays.asList("Alpha", "Beta", "EvdeDor", "Plain"), rows(activity));
	}

	@Test
	public void tapStartsTheAppAndCloses() {
		EvdeDorActivity activity = start();

		// Position 3 is Zeta in the order Alpha, EvdeDor, Plain, Zeta.
		tap(activity, 3);

		assertEquals("com.example.zeta", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapAfterSearchAndRefreshStartsTheRowTapped() {
		EvdeDorActivity activity = start();
		((TextView) activity.findViewById(R.id.afrEdittextSearch)).setText("zet");
		refresh(activity);

		// The refresh shows all rows again, so position 0 is Alpha and not the earlier "zet"
		// match. The launch must follow the rows now shown.
		tap(activity, 0);

		assertEquals("com.example.alpha", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void tapOnUnparsableIntentShowsToastAndStays() {
		FRDataSource datasource = new FRDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		// The row is written before the first start, so the table is not empty and is read as it
		// is. "Broken" is then the only row, at position 0.
		datasource.createRecord("Broken", "#Intent;broken", FRDataSourceTest.jpeg(2, 2));
		EvdeDorActivity activity = start();

		tap(activity, 0);

		assertEquals("Упс ошибочка", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aboutMenuTracksClickAndOpensAbout() {
		EvdeDorActivity activity = start();

		shadowOf(activity).clickMenuItem(R.id.mfrAbout);

		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Event format from the stub tracker: account, category/action/label, then the value, here
		// -1.
		assertTrue(logged("UA-00000000-0 event Clicks/Button/aboutButton -1"));
	}

	@Test
	public void aboutScreenShowsTextAndTracksItsSession() {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		// The first child of android.R.id.content is the layout root. Its child at index 1 is
		// expected to be the about text.
		ViewGroup content = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);

		assertEquals(controller.get().getString(R.string.about_app), ((TextView) content.getChildAt(1)).getText().toString());
		assertTrue(logged("UA-00000000-0 page /AboutActivity"));
		// Destroying the activity ends the tracker session, so a later page view carries a null
		// account. It is logged only once dispatch runs.
		controller.pause().stop().destroy();
		GoogleAnalyticsTracker.getInstance().trackPageView("/after");
		GoogleAnalyticsTracker.getInstance().dispatch();
		assertTrue(logged("null page /after"));
	}

	@Test
	public void mainScreenTracksItsPageView() {
		start();

		assertTrue(logged("UA-00000000-0 page /EvdeDorActivity"));
	}

	@Test
	public void bothScreensHoldABanner() {
		for (Activity activity : new Activity[] { start(), Robolectric.buildActivity(AboutActivity.class).setup().get() }) {
			// Idling the looper lets layout run, so the banner has a measured height.
			shadowOf(getMainLooper()).idle();
			assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density),
					activity.findViewById(R.id.adView).getHeight());
		}
	}

	/**
	 * Installs a package with a launcher activity so it counts as launchable. Color 0 means no
	 * icon resource, and the package manager then supplies its default icon. Otherwise icon id 1
	 * resolves to an 8x8 bitmap of that color.
	 */
	private void install(String packageName, String label, int color) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		if (color != 0) {
			Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			icon.eraseColor(color);
			info.applicationInfo.icon = 1;
			packageManager.addDrawableResolution(packageName, 1, new BitmapDrawable(icon));
		}
		packageManager.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Builds and resumes the main screen, then completes its queued load.
	 */
	private EvdeDorActivity start() {
		EvdeDorActivity activity = Robolectric.buildActivity(EvdeDorActivity.class).setup().get();
		finishLoad();
		return activity;
	}

	private void refresh(EvdeDorActivity activity) {
		activity.findViewById(R.id.afrButtonrefresh).performClick();
		finishLoad();
	}

	/**
	 * The order matters. Running the executor does the background work, which posts the result
	 * handler to the main looper. Idling the looper then runs that handler.
	 */
	private void finishLoad() {
		executor.runAll();
		shadowOf(getMainLooper()).idle();
	}

	private void tap(EvdeDorActivity activity, int position) {
		ListView list = activity.findViewById(R.id.afrListViewApps);
		// The position doubles as the row id, and no view is passed.
		list.performItemClick(null, position, position);
	}

	private List<String> rows(EvdeDorActivity activity) {
		ListView list = activity.findViewById(R.id.afrListViewApps);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh row is built each time from a null convertView and read back for its name.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	/**
	 * Matches a whole log message exactly, so the account, format and value must all agree.
	 */
	private boolean logged(String hit) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			if (item.msg.equals(hit)) {
				return true;
			}
		}
		return false;
	}
}
