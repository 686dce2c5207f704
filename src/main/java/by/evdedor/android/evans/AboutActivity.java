/*
 * Shows the about screen without a title bar, loads a banner ad into it and records an analytics
 * page view on each resume. The tracker session opened in onCreate is ended in onDestroy.
 */
package by.evdedor.android.evans;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import by.evdedor.android.evans.provider.Constants;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AboutActivity extends FragmentActivity {
	private GoogleAnalyticsTracker tracker;
	private AdView adView;

	@Override
	public void onResume() {
		tracker.trackPageView("/AboutActivity");
		tracker.dispatch();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		tracker.stopSession();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		
		adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(Constants.UA, this);

	}

}
