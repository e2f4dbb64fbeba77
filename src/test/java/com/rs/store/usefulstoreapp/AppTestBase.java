/*
 * Base class for the Robolectric tests: before each test it starts a fresh StoreServer on a free
 * port, routes the app's HTTP traffic to it through the JVM proxy properties and clears the
 * PreferenceUtil singleton. The helpers open activities, type and click, wait on the main looper
 * for answers that arrive from background threads, and capture started intents. Tests read the
 * server's JSON state to check what the app sent.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.store.server.StoreServer;
import com.rs.store.usefulstoreapp.activity.LoginActivity;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the store server replacement for each test and points the JVM proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The seeded store account (stubs/com/rs/store/server/store-data.json). */
	protected static final String PHONE = "13800000000";
	/**
	 * PASSWORD is the seeded account's password; loggedIn stores it as the app would after logging
	 * in.
	 */
	protected static final String PASSWORD = "123456";

	protected StoreServer server;

	@Before
	public void startServer() throws Exception {
		server = new StoreServer();
		// Port 0 lets the server choose a free port; the chosen one is returned and used for the
		// proxy setting.
		int port = server.start(0);
		// With these JVM properties, HTTP connections opened by the app go through the local
		// server, whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// PreferenceUtil keeps the first Context's preferences; each test has a new application
		Field preference = PreferenceUtil.class.getDeclaredField("preference");
		preference.setAccessible(true);
		// Setting the static field to null makes the next getInstance build preferences for the
		// current test's application.
		preference.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies arrive from background threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Fails the test after 15 seconds if the condition never holds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs every task queued on the main looper, so replies posted from background threads
			// reach the UI before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads time to finish their requests before
				// the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// showedToast searches every toast shown so far, not only the latest one.
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	protected static Intent nextStarted(Activity from) {
		// A one-element array lets the lambda keep the intent it popped, because each
		// getNextStartedActivity call removes the intent it returns.
		Intent[] next = new Intent[1];
		waitFor("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		// Loads the class that the intent's component names and builds that activity with the
		// intent, so its extras reach onCreate.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the views are laid out when the activity is
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen and returns the started activity's intent, or null. */
	protected static Intent login(String phone, String password) {
		LoginActivity login = open(LoginActivity.class);
		// Each call pops one recorded intent, so the loop empties the list before the login click.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// only what this login starts counts
		}
		type(login, R.id.ed_phonenumid, phone);
		type(login, R.id.ed_userlock, password);
		// Clearing earlier toasts makes any toast seen after the click come from this login
		// attempt.
		ShadowToast.reset();
		click(login, R.id.image_login);
		// The attempt is over when the screen finishes after success or shows a toast after a
		// refusal.
		waitFor("the login reply", () -> login.isFinishing() || (ShadowToast.getLatestToast() != null));
		// Returns null when the login was refused and nothing was started.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Answers the gallery pick the screen has started, then its crop request with the bitmap. */
	protected static void answerGalleryAndCrop(Activity screen, Bitmap cropped) {
		// The screen must have started a gallery pick for a result; the assertion fails if it
		// started something else first.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a content URI for the pick is what makes the screen start the crop request
		// that follows.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in the data extra.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Whether a visible TextView under root contains the text. */
	protected static boolean showsText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		// contains means a TextView holding more text than the target also counts.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (showsText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The seeded store as LoginActivity leaves it after logging in. */
	protected void loggedIn() throws Exception {
		PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setStoreId(server.state().getJSONArray("stores").getJSONObject(0).getInt("id"));
		prefs.setStoreIdPwd(PASSWORD);
	}
}
