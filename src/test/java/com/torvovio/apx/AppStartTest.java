/*
 * Boots the application under Robolectric and finds its launcher activity from the launch intent.
 * It then sets that activity up and checks that the first child of the content view shows the
 * start text. Log output goes to standard out, so start-up messages appear with the test.
 */
package com.torvovio.apx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app in its host: the application and its launcher activity, from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void applicationAndLauncherActivityComeUp() {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application " + app.getPackageName() + " started: " + app.getClass().getName());
		// This is null if the manifest declares no launcher activity, which fails the next check.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals("TorvoVio started", ((TextView)content.getChildAt(0)).getText().toString());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent launch) {
		try {
			// Loads the activity class by the intent's component name, and a missing class fails
			// the test as an assertion.
			return (Class<? extends Activity>)Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
