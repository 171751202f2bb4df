/*
 * Tests the first run: the intro animation and its Continue button, then the initial count screen.
 * Its Continue button is enabled while the field holds text and disabled when the field is empty.
 * The count entered picks the starting state, stores the test reps and chooses the next screen or
 * dialog.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The introduction and the initial test. */
public class FirstStepsTest extends AppTest {

	@Test
	public void introAnimatesAndLeadsToTheInitialTest() {
		IntroActivity intro = start(IntroActivity.class);
		idle();
		AnimationDrawable animation = (AnimationDrawable) intro.findViewById(R.id.img_pushup).getBackground();
		// The pushup image's background is a six-frame animation, and it is already running after
		// setup and idling.
		assertEquals(6, animation.getNumberOfFrames());
		assertTrue(animation.isRunning());
		click(intro, R.id.btn_continue);
		assertStarts(intro, InitialActivity.class);
	}

	@Test
	public void lowCountStartsAtWeekOne() {
		InitialActivity initial = start(InitialActivity.class);
		TextView count = initial.findViewById(R.id.txt_count);
		assertFalse(initial.findViewById(R.id.btn_continue).isEnabled());
		count.setText("1");
		assertTrue(initial.findViewById(R.id.btn_continue).isEnabled());
		// Clearing the field disables the button again, so an empty count cannot be submitted.
		count.setText("");
		assertFalse(initial.findViewById(R.id.btn_continue).isEnabled());
		enter(initial, R.id.txt_count, "12");
		assertEquals(StaticSchedule.WEEK_1_DAY_1, StaticSchedule.getState(ctx));
		assertEquals(12, StaticSchedule.getTestReps(ctx));
		Intent schedule = next(initial);
		assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());

		// When the schedule screen returns RESULT_OK, the initial screen moves on to home.
		shadowOf(initial).receiveResult(schedule, Activity.RESULT_OK, null);
		assertStarts(initial, HomeActivity.class);
	}

	@Test
	public void countOverTwentySkipsToWeekThree() {
		InitialActivity initial = start(InitialActivity.class);
		enter(initial, R.id.txt_count, "30");
		// At 30, above twenty, the state jumps to week 3 day 1, and a dialog explains the skip
		// before its OK opens scheduling.
		assertEquals(StaticSchedule.WEEK_3_DAY_1, StaticSchedule.getState(ctx));
		assertEquals(30, StaticSchedule.getTestReps(ctx));
		assertEquals(str(R.string.skip_msg), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertStarts(initial, ScheduleActivity.class);
	}

	@Test
	public void hundredGoesHome() {
		InitialActivity initial = start(InitialActivity.class);
		enter(initial, R.id.txt_count, "100");
		assertEquals(str(R.string.already_100), ShadowToast.getTextOfLatestToast());
		Intent home = next(initial);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// A count of 100 opens home with CLEAR_TOP and leaves the state at INTRO.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(StaticSchedule.INTRO, StaticSchedule.getState(ctx));
	}
}
