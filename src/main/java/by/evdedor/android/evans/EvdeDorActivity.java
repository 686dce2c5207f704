/*
 * Lists the installed apps that have a launcher entry from a local database, lets the user filter
 * them by name, and starts the chosen one. On the first run (empty table) or when the refresh
 * button is pressed, LoadAppsTask rescans the package manager. It stores each app's label, launch
 * intent URI and JPEG icon, then reads all rows back; otherwise it only reads the rows. The loaded
 * list is kept in resultListApps, and each keystroke in the search box rebuilds filteredAppsList
 * from it and swaps in a new adapter. The activity's data source is opened on create and resume
 * and closed on pause.
 */
package by.evdedor.android.evans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import by.evdedor.android.evans.adapter.EvdeDorAdapter;
import by.evdedor.android.evans.provider.Constants;
import by.evdedor.android.evans.provider.FRDataSource;
import by.evdedor.android.evans.provider.PInfo;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EvdeDorActivity extends FragmentActivity {
	private FRDataSource datasource;
	private EvdeDorAdapter adapter;
	/**
	 * Full list from the last load that returned rows; the search filter and item clicks both read
	 * it.
	 */
	private ArrayList<PInfo> resultListApps = new ArrayList<PInfo>();
	private GoogleAnalyticsTracker tracker;
	private EditText searchEditText;
	private ListView listView;
	/**
	 * Length of the current search text, used to skip names shorter than the query.
	 */
	private int textlength = 0;
	/**
	 * Matches for the current search text; while it is empty, clicks are resolved against
	 * resultListApps instead.
	 */
	private ArrayList<PInfo> filteredAppsList = new ArrayList<PInfo>();
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evdedor);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(Constants.UA, this);
		adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		listView = findViewById(R.id.afrListViewApps);
		datasource = new FRDataSource(EvdeDorActivity.this);
		datasource.open();
		// An empty table means no scan has been stored yet, so only then does startup scan the
		// package manager; later launches just read the stored rows.
		if (datasource.isTableEmpty()) {
			new LoadAppsTask("update_base").execute("update_base");
		} else
			new LoadAppsTask("load_from_base").execute("load_from_base");
		searchEditText = findViewById(R.id.afrEdittextSearch);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textlength = searchEditText.getText().length();
				// Cleared on each change so the list holds matches for the whole current text, not
				// leftovers from earlier keystrokes.
				filteredAppsList.clear();
				for (int i = 0; i < resultListApps.size(); i++) {
					// The match is a case-insensitive substring test: the query "ca" keeps
					// "Calculator", since "calculator" contains "ca". An empty query keeps every
					// app, since every name contains the empty string.
					if (textlength <= resultListApps.get(i).getAppName()
							.length()
							&& resultListApps
									.get(i)
									.getAppName()
									.toLowerCase()
									.contains(
											searchEditText.getText().toString()
													.toLowerCase())) {
						filteredAppsList.add(resultListApps.get(i));
					}
				}
				// A fresh adapter over filteredAppsList is set on every change, so list positions
				// from here on index that list.
				adapter = new EvdeDorAdapter(EvdeDorActivity.this, filteredAppsList);
				listView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Button buttonRefresh = findViewById(R.id.afrButtonrefresh);
		buttonRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadAppsTask("update_base").execute("update_base");
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Hides the soft keyboard opened for the search box before starting the other
					// app.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

					PInfo pInfo;
					// Positions index whichever list the adapter is showing. That is the full list
					// until the user types something, and again after each reload.
					if (filteredAppsList.size() == 0) {
						pInfo = resultListApps.get(position);
						// The stored URI was produced by Intent.toURI in LoadAppsTask, so
						// Intent.getIntent rebuilds the launch intent from it.
						startActivity(Intent.getIntent(pInfo.getIntentUri()));
					} else {
						pInfo = filteredAppsList.get(position);
						startActivity(Intent.getIntent(pInfo.getIntentUri()));
					}
					// Finishing removes this list from the back stack once an app has been
					// started.
					finish();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(EvdeDorActivity.this, "Упс ошибочка", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
	}

	@Override
	public void onResume() {
		tracker.trackPageView("/EvdeDorActivity");
		tracker.dispatch();
		// Reopens the connection closed in onPause; on the first resume it was already opened in
		// onCreate.
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_evdedor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mfrAbout:
			tracker.trackEvent("Clicks", "Button", "aboutButton", -1);
			tracker.dispatch();
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			return (true);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs either a scan-and-store or a plain read off the UI thread behind a progress dialog,
	 * then hands the list to the activity on the UI thread. The same action must go to the
	 * constructor and to execute: packs is filled only for update_base, and doInBackground uses
	 * packs when its own argument is update_base.
	 */
	class LoadAppsTask extends AsyncTask<String, Integer, ArrayList<PInfo>> {
		
		private ProgressDialog dialog;
		private List<PackageInfo> packs;
		
		public LoadAppsTask(String action) {
			dialog = new ProgressDialog(EvdeDorActivity.this);
			if (action.equalsIgnoreCase("update_base")) {
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setProgress(0);
				// The package list is fetched here, on the UI thread, so the dialog maximum is
				// known before it shows. For 40 packages the maximum is 39, the last index passed
				// to publishProgress.
				packs = getPackageManager().getInstalledPackages(0);
				dialog.setMax(packs.size() - 1);
				dialog.setTitle("Обновление");
				dialog.setMessage("\tПроизводиться обновление базы данных установленных приложений. "
						+ "Данная операция производиться только при первом запуске приложения или при "
						+ "нажатии кнопки обновить. Рекомендуется периодически обновлять базу данных "
						+ "(например после удаления приложений), для поддержания базы в актуальном состоянии.");
			} else {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Загрузка с базы данных ...");
			}
		}
		
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected ArrayList<PInfo> doInBackground(String... actions) {
			// The task keeps a connection of its own, because the activity closes its one on pause
			// while the task may still be running.
			FRDataSource datasource = new FRDataSource(EvdeDorActivity.this);
			datasource.open();
			if (actions[0].equalsIgnoreCase("update_base")) {
				// Old rows are removed first so the table ends up holding only this scan's apps.
				datasource.deleteAllRecords();
				for (int i = 0; i < packs.size(); i++) {
					PackageInfo p = packs.get(i);

					// Packages without a launch intent are not stored, but progress still advances
					// for them.
					if (getPackageManager()
							.getLaunchIntentForPackage(p.packageName) != null) {
						String appname = p.applicationInfo.loadLabel(
								getPackageManager()).toString();
						String intentUri = getPackageManager()
								.getLaunchIntentForPackage(p.packageName)
								.toURI();

						Drawable d = p.applicationInfo
								.loadIcon(getPackageManager());
						// The icon is drawn onto a bitmap of its intrinsic size and compressed as
						// JPEG at quality 100, which drops any transparency, to get bytes for the
						// database.
						Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
						d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
						d.draw(new Canvas(bitmap));
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] bitmapdata = stream.toByteArray();

						datasource.createRecord(appname, intentUri, bitmapdata);
					}
					publishProgress(i);
				}
			}
			// Both actions end by reading every row back, so the result reflects what the table
			// now holds.
			ArrayList<PInfo> apps = datasource.getAllApps();
			datasource.close();
			return apps;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			dialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<PInfo> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the previous list and filter in place. A non-empty one
			// replaces the full list and clears the filter so clicks index the new list.
			if(result!=null&&result.size()!=0){
				adapter = new EvdeDorAdapter(EvdeDorActivity.this, result);
				listView.setAdapter(adapter);
				resultListApps = result;
				filteredAppsList.clear();
			}
			// The dialog is dismissed whatever the result, so it does not stay up after the task
			// ends.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}		
		}

	}

}
