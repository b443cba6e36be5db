/*
 * Opens whatever activity the manifest names as launcher, against a fresh stub server. It then
 * prints the visible texts and saves a screenshot.
 */
package ks.cos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stub server, opens the manifest's launcher activity under Robolectric, lets
 * its background work finish, prints the texts on screen and saves target/screens/start.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		GuideStub.server();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent carries the launcher's component. Its class name is loaded and checked
		// to be an Activity, so it can be built with the same intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = GuideStub.open(launcher, launch);
		System.out.println("Screen " + launcher.getSimpleName() + ":");
		for (String text : GuideStub.texts(activity)) {
			System.out.println("  " + text);
		}
		// savePng lays the window out at 480x800 before drawing.
		System.out.println("Saved " + GuideStub.savePng(activity, "start").getPath());
	}
}
