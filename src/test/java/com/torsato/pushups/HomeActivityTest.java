/*
 * Drives the home screen from a preset stored state and schedule date. It checks the next-workout
 * label, the lit week labels and whether the workout is due. It checks which screen Start opens
 * for each state and the confirm dialog for a workout not yet due. It also checks the menu's
 * reset, share and contact items, and Back.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Date;

public class HomeActivityTest extends AppTest {
	/**
	 * Labels for weeks one to six in order, so index i is week i + 1.
	 */
	private static final int[] WEEKS = {R.id.lbl_week1, R.id.lbl_week2, R.id.lbl_week3,
			R.id.lbl_week4, R.id.lbl_week5, R.id.lbl_week6};

	private static boolean lit(Activity activity, int id) {
		// A label counts as lit only when its background is a ColorDrawable of exactly this value;
		// any other drawable type throws ClassCastException.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor() == 0xffffcc00;
	}

	private HomeActivity launch() {
		// Opening home with the package's launch intent matches a start from the launcher rather
		// than an empty intent.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage("com.torsato.pushups");
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	private void scheduleIn(int days) {
		Calendar when = Calendar.getInstance();
		// Shifts the date by calendar days and keeps the current time of day; a negative value
		// gives a past date.
		when.add(Calendar.DAY_OF_YEAR, days);
		StaticSchedule.storeScheduledDate(ctx, when);
	}

	@Test
	public void startsFromLauncher() {
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_4_DAY_1);
		HomeActivity home = launch();
		assertEquals(str(R.string.week_4_day_1), text(home, R.id.lbl_next_workout));
		for (int i = 0; i < WEEKS.length; i++) {
			// With WEEK_4_DAY_1 the first four labels are lit and the last two are not, so i = 3
			// is lit and i = 4 is not.
			assertEquals("week " + (i + 1), i < 4, lit(home, WEEKS[i]));
		}
	}

	@Test
	public void nextWorkoutNamesEachExhaustionTest() {
		// States 8, 15 and 19 name the exhaustion tests after weeks 2, 4 and 5, and state 23 names
		// the final hundred-pushup test.
		int[][] cases = {{8, R.string.week_2_exhaustion}, {15, R.string.week_4_exhaustion},
				{19, R.string.week_5_exhaustion}, {23, R.string.hundred_pushups}};
		for (int[] c : cases) {
			StaticSchedule.storeState(ctx, c[0]);
			assertEquals(str(c[1]), text(launch(), R.id.lbl_next_workout));
		}
	}

	@Test
	public void showsWhetherTheWorkoutIsDue() {
		scheduleIn(0);
		HomeActivity home = launch();
		assertEquals(str(R.string.todays_workout), text(home, R.id.lbl_next_workout_title));
		// A date due today gives the today title and leaves the scheduled-for label empty.
		assertEquals("", text(home, R.id.lbl_scheduled_for));

		scheduleIn(2);
		home = launch();
		Date date = StaticSchedule.getScheduledDate(ctx);
		assertEquals(str(R.string.next_workout), text(home, R.id.lbl_next_workout_title));
		// A later date shows as the weekday name, a comma, then the locale's long date format.
		assertEquals(DateFormat.format("EEEE", date) + ", " + DateFormat.getLongDateFormat(home).format(date),
				text(home, R.id.lbl_scheduled_for));
	}

	@Test
	public void startOpensTheScreenOfTheState() {
		// States 0 and 1 open the intro and the initial test, 8, 15 and 19 the exhaustion test, 2
		// and 22 the weekday screen, and 23 the final test.
		Object[][] cases = {{0, IntroActivity.class}, {1, InitialActivity.class}, {2, WeekdayActivity.class},
				{8, ExhaustActivity.class}, {15, ExhaustActivity.class}, {19, ExhaustActivity.class},
				{22, WeekdayActivity.class}, {23, FinalActivity.class}};
		for (Object[] c : cases) {
			StaticSchedule.storeState(ctx, (Integer) c[0]);
			HomeActivity home = launch();
			click(home, R.id.btn_start_continue);
			assertStarts(home, (Class<?>) c[1]);
		}
	}

	@Test
	public void laterDateAsksFirstAndDueDateStartsAtOnce() {
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_2_DAY_1);
		scheduleIn(3);
		HomeActivity home = launch();
		click(home, R.id.btn_start_continue);
		// For a date three days ahead, Start opens nothing until the dialog is confirmed.
		assertNull(next(home));
		assertEquals(str(R.string.not_scheduled_today), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertStarts(home, WeekdayActivity.class);

		// Yesterday and today both count as due, so Start opens the workout without asking.
		for (int days : new int[] {-1, 0}) {
			scheduleIn(days);
			home = launch();
			click(home, R.id.btn_start_continue);
			assertStarts(home, WeekdayActivity.class);
		}
	}

	@Test
	public void resetFromMenuStartsOver() {
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// An alarm is set up first so the test can see the reset cancel it.
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
				PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmReceiver.class), 0));
		StaticSchedule.storeIsAlarmSet(ctx, true);
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_4_DAY_2);
		scheduleIn(2);
		HomeActivity home = launch();

		shadowOf(home).clickMenuItem(R.id.mnu_reset);
		idle();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StaticSchedule.INTRO, StaticSchedule.getState(ctx));
		// Reset clears the state to INTRO, the date, the alarm flag and the alarm, and it
		// refreshes the labels in place.
		assertNull(StaticSchedule.getScheduledDate(ctx));
		assertFalse(StaticSchedule.getIsAlarmSet(ctx));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(str(R.string.introduction), text(home, R.id.lbl_next_workout));
		assertEquals("", text(home, R.id.lbl_scheduled_for));
		assertFalse(lit(home, R.id.lbl_week1));
	}

	@Test
	public void shareOffersTheLinkInAChooser() {
		HomeActivity home = launch();
		shadowOf(home).clickMenuItem(R.id.mnu_share);
		Intent chooser = next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("https://market.android.com/details?id=com.torsato.pushups",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactMailsWithNameAndVersion() {
		HomeActivity home = launch();
		shadowOf(home).clickMenuItem(R.id.mnu_contact);
		Intent mail = next(home);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@trainer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(str(R.string.app_name) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void backLeavesHome() {
		HomeActivity home = launch();
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
