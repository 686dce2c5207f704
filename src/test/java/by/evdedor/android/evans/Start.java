/*
 * Runs the app's launcher activity as a manual check rather than as an assertion. Its output is
 * the list rows printed to standard output.
 */
package by.evdedor.android.evans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (mvn test -Dtest=Start): opens the app's launcher activity in Robolectric as a device's
 * launcher would, lets the first load finish and prints the rows the main screen's list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The launcher activity is found through the package manager instead of being named. A
		// change to the manifest's launcher entry is therefore followed automatically.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		PausedExecutorService executor = new PausedExecutorService();
		// The override must come before the activity is built. The load task then queues instead
		// of running at once, and the order runAll, then idle, finishes it.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The activity class is loaded by the name in the launch intent. The intent is passed on
		// as the activity's own intent.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.afrListViewApps);
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.textView1);
			System.out.println("row " + i + ": " + name.getText());
		}
	}
}
