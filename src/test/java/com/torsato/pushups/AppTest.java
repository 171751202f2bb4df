/*
 * Base for the Robolectric screen tests. Activities are built through the full setup lifecycle,
 * and helpers read and click their views. After each click the paused main looper is drained, so
 * posted work, dialogs and started intents exist before a test asserts. The helpers chain: enter
 * fills a field and calls click, click idles, and press clicks a button of the latest alert dialog
 * and idles again.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the screen tests share: the app's context, texts, clicks, started intents and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context ctx = RuntimeEnvironment.getApplication();

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Without draining the main looper, work that the click posts would not yet have run when
		// the caller asserts.
		idle();
	}

	/** Types a count into the screen's field and presses its Continue button. */
	protected static void enter(Activity activity, int field, String count) {
		((TextView) activity.findViewById(field)).setText(count);
		click(activity, R.id.btn_continue);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes one intent off the activity's queue of started intents, so the next call
	 * sees the one after it.
	 */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void assertStarts(Activity activity, Class<?> type) {
		assertEquals(type.getName(), next(activity).getComponent().getClassName());
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected String str(int id) {
		return ctx.getString(id);
	}
}
