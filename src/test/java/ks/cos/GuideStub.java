/*
 * Shared test support for the Robolectric screens. server must come first in each test, since it
 * sets guide.host, and signIn asks that server for the initialization options. open then builds a
 * screen and calls settle. The tests also call settle after clicks, so background requests and
 * their main-thread callbacks finish before the asserts run. texts and savePng read back what the
 * window shows.
 */
package ks.cos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import ks.cos.protocol.InitializationTask;
import ks.cos.stub.GuideServer;
import ks.cos.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: starts the stub server for each test, points guide.host at it, lets the app's
 * worker threads and main looper run, and reads or saves what a screen shows.
 */
public final class GuideStub {

	private static GuideServer server;

	private GuideStub() {
	}

	/**
	 * Starts a fresh stub server (seed state) for the calling test, stops the previous one, sets
	 * guide.host, and drops the EventBus subscribers that earlier tests' screens left registered.
	 */
	public static synchronized GuideServer server() {
		// Only one server runs at a time: the previous test's server is stopped before a new one
		// starts with seed data.
		if (server != null) {
			server.stop();
		}
		server = GuideServer.start();
		System.setProperty("guide.host", server.getUrl());
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			// Clearing EventBus's default instance makes the next getDefault build a new bus, so
			// subscribers left by earlier screens get no events.
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	/**
	 * Stores what a signed-in, approved guide (seed guide 1) has after the login screen ran: id,
	 * status 0 and the server's options under "initialization".
	 */
	public static void signIn(Context context) throws Exception {
		PreferenceUtils.setInt(context, "id", 1);
		PreferenceUtils.setInt(context, "status", 0);
		// This runs a real request, so server must have been called first.
		PreferenceUtils.setString(context, "initialization",
				new Gson().toJson(new InitializationTask().request().initializationEntity));
	}

	/** Runs every looper (workers and main) until nothing is left, at most a few seconds. */
	public static void settle() {
		for (int round = 0; round < 40; round++) {
			boolean busy = false;
			// Walks a copy of the list, so loopers added while idling do not disturb the loop.
			for (Looper looper : new ArrayList<>(ShadowLooper.getAllLoopers())) {
				if (!shadowOf(looper).isIdle()) {
					busy = true;
					shadowOf(looper).idle();
				}
			}
			if (!busy) {
				try {
					// A quiet pass waits 30 ms for worker threads to post, then drains the main
					// looper again. Returning only after round 3 means at least five such passes
					// even when nothing runs, and the 40 rounds bound the wait.
					Thread.sleep(30);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				shadowOf(Looper.getMainLooper()).idle();
				if (round > 3) {
					return;
				}
			}
		}
	}

	/** Builds the screen with this intent (null: the default one), shows it and settles. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start, resume and visible.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return a;
	}

	/** The next activity start recorded (by any context), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Measures and lays out the activity's window at 480x800. */
	public static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Exact 480x800 specs give every view a size before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The texts of the visible TextViews of the activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree. TextViews with empty text are left
		// out, and the walk is depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File savePng(Activity activity, String name) throws Exception {
		layout(activity);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(bitmap));
		// The path is relative to the working directory; mkdirs creates target/screens when it is
		// missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
