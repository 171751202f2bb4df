/*
 * Runs one workout day at week 1 day 1, level 12. It checks the five set labels and the Done
 * button that starts a rest countdown. It checks the Skip that ends a rest early and the countdown
 * surviving recreation. The last check is the end dialog, whose buttons advance or repeat the day
 * before scheduling opens. The controller is kept so that a test can recreate the activity.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A workout day: week 1 day 1 at level 12 has the sets 10, 12, 8, 7, 9 and 60 s rests. */
public class WeekdayActivityTest extends AppTest {
	/**
	 * Six set labels; a day with five sets hides the sixth.
	 */
	private static final int[] SETS = {R.id.lbl_reps1, R.id.lbl_reps2, R.id.lbl_reps3, R.id.lbl_reps4,
			R.id.lbl_reps5, R.id.lbl_reps6};

	private ActivityController<WeekdayActivity> controller;
	private WeekdayActivity day;

	@Before
	public void openDay() {
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_1_DAY_1);
		StaticSchedule.storeTestReps(ctx, 12);
		controller = Robolectric.buildActivity(WeekdayActivity.class).setup();
		day = controller.get();
	}

	/**
	 * Advances the paused main looper's clock, which runs the countdown's posted ticks.
	 */
	private static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void assertOnSet(int set, String reps) {
		assertEquals(reps, text(day, R.id.lbl_current_reps));
		assertEquals(str(R.string.done), text(day, R.id.btn_start_done));
		assertEquals(0xffffcc00, ((ColorDrawable) day.findViewById(SETS[set]).getBackground()).getColor());
	}

	@Test
	public void setsCarryTheRepsOfTheLevel() {
		String[] reps = {"10", "12", "8", "7", "9"};
		for (int i = 0; i < reps.length; i++) {
			assertEquals(reps[i], text(day, SETS[i]));
		}
		assertEquals("Week 1 Day 1", text(day, R.id.lbl_week) + " " + text(day, R.id.lbl_day));
		assertEquals(android.view.View.GONE, day.findViewById(SETS[5]).getVisibility());
		assertOnSet(0, "10");
	}

	@Test
	public void restCountsDownToTheNextSetOrIsSkipped() {
		click(day, R.id.btn_start_done);
		assertEquals("60", text(day, R.id.lbl_current_reps));
		assertEquals(str(R.string.skip), text(day, R.id.btn_start_done));
		wait(58);
		// After 58 of 60 seconds about 2 remain; the delta of 1 allows for tick timing.
		assertEquals(2, Integer.parseInt(text(day, R.id.lbl_current_reps)), 1);
		wait(5);
		assertOnSet(1, "12");

		click(day, R.id.btn_start_done);
		click(day, R.id.btn_start_done);
		assertOnSet(2, "8");
		// Idling 120 s changes nothing, so no countdown runs while a set waits for Done.
		wait(120);
		assertOnSet(2, "8");
	}

	@Test
	public void setAndRestSurviveRecreation() {
		click(day, R.id.btn_start_done);
		click(day, R.id.btn_start_done);
		click(day, R.id.btn_start_done);
		wait(20);
		// Recreating 20 s into the second rest keeps the rest running at around 39 s, within 1.
		day = controller.recreate().get();
		idle();
		assertEquals(str(R.string.rest_for), text(day, R.id.lbl_complete));
		assertEquals(39, Integer.parseInt(text(day, R.id.lbl_current_reps)), 1);
		wait(45);
		assertOnSet(2, "8");
	}

	/**
	 * For each of the first four sets, one Done starts the rest and the next press skips it. A
	 * fifth Done then ends the day and brings up the end dialog.
	 */
	private void finishDay() {
		for (int set = 0; set < 4; set++) {
			click(day, R.id.btn_start_done);
			click(day, R.id.btn_start_done);
		}
		click(day, R.id.btn_start_done);
	}

	@Test
	public void continueAdvancesTheDay() {
		finishDay();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StaticSchedule.WEEK_1_DAY_2, StaticSchedule.getState(ctx));
		assertStarts(day, ScheduleActivity.class);
	}

	@Test
	public void repeatKeepsTheDay() {
		finishDay();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(StaticSchedule.WEEK_1_DAY_1, StaticSchedule.getState(ctx));
		assertStarts(day, ScheduleActivity.class);
	}
}
