/*
 * Tests the schedule screen. It names the stored workout, stores the date chosen with a day button
 * and finishes with RESULT_OK. When Notify is ticked, it also sets an alarm at a picked time that
 * later posts a reminder. One helper walks the notify path step by step. The tests then check the
 * alarm's trigger time, the remembered time, and the notification that opens home.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Scheduling the next workout, and the reminder it can set. */
public class ScheduleActivityTest extends AppTest {

	private AlarmManager alarms() {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	private static Calendar inDays(int days) {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_YEAR, days);
		return when;
	}

	private void assertScheduledOn(Calendar day) {
		Calendar stored = Calendar.getInstance();
		// Only the year and day of year are compared, so the time stored with the date does not
		// matter.
		stored.setTime(StaticSchedule.getScheduledDate(ctx));
		assertEquals(day.get(Calendar.YEAR), stored.get(Calendar.YEAR));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
	}

	/** Opens the screen, ticks Notify, sets 7:30 in the time dialog and picks "in 3 days". */
	private ScheduleActivity notifyInThreeDaysAtHalfPastSeven() {
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_1_DAY_2);
		ScheduleActivity schedule = start(ScheduleActivity.class);
		assertFalse(schedule.findViewById(R.id.btn_set_time).isEnabled());
		click(schedule, R.id.chk_notify);
		assertTrue(schedule.findViewById(R.id.btn_set_time).isEnabled());
		click(schedule, R.id.btn_set_time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// With no time stored yet, the picker opens at hour 6.
		assertEquals(6, shadowOf(picker).getHourOfDay());
		picker.updateTime(7, 30);
		// The picker's OK is clicked without idling; the later click on the three-day button
		// drains the looper.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(schedule, R.id.btn_schedule_3days);
		return schedule;
	}

	@Test
	public void labelsNameTheStoredWorkout() {
		// Day states show "Week n" and "Day n": 6 is week 2 day 2 and 22 is week 6 day 3. 8, 15
		// and 19 show the week their exhaustion test follows, and 23 shows week 6 with the
		// hundred-pushup label.
		Object[][] cases = {{6, "Week 2", "Day 2"}, {22, "Week 6", "Day 3"},
				{8, str(R.string.week_2), str(R.string.exhaustion_test)},
				{15, str(R.string.week_4), str(R.string.exhaustion_test)},
				{19, str(R.string.week_5), str(R.string.exhaustion_test)},
				{23, str(R.string.week_6), str(R.string.hundred_pushups)}};
		for (Object[] c : cases) {
			StaticSchedule.storeState(ctx, (Integer) c[0]);
			ScheduleActivity schedule = start(ScheduleActivity.class);
			assertEquals(c[1], text(schedule, R.id.lbl_week));
			assertEquals(c[2], text(schedule, R.id.lbl_day));
		}
	}

	@Test
	public void inTwoDaysStoresThatDay() {
		StaticSchedule.storeState(ctx, StaticSchedule.WEEK_1_DAY_2);
		ScheduleActivity schedule = start(ScheduleActivity.class);
		assertEquals("In 2 days: " + DateFormat.format("EEEE", inDays(2)), text(schedule, R.id.btn_schedule_2days));
		click(schedule, R.id.btn_schedule_2days);
		assertScheduledOn(inDays(2));
		// Without Notify, no alarm is set.
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
		assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
		assertTrue(schedule.isFinishing());
	}

	@Test
	public void notifySetsTheAlarmAtTheChosenTimeAndKeepsIt() {
		ScheduleActivity schedule = notifyInThreeDaysAtHalfPastSeven();
		Calendar expected = inDays(3);
		assertScheduledOn(expected);
		// The alarm fires on the scheduled day at exactly 7:30:00.000 local time, so seconds and
		// milliseconds are zeroed before comparing.
		expected.set(Calendar.HOUR_OF_DAY, 7);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTimeInMillis(), shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
		assertTrue(StaticSchedule.getIsAlarmSet(ctx));
		assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());

		ScheduleActivity again = start(ScheduleActivity.class);
		click(again, R.id.chk_notify);
		click(again, R.id.btn_set_time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A new screen opens the picker at the stored 7:30 instead of the default hour 6.
		assertEquals(7, shadowOf(picker).getHourOfDay());
		assertEquals(30, shadowOf(picker).getMinute());
	}

	@Test
	public void reminderPostsTheNotificationThatOpensHome() throws Exception {
		notifyInThreeDaysAtHalfPastSeven();
		ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		// Sending the alarm's PendingIntent and idling runs the receiver as the alarm would.
		alarm.operation.send();
		idle();

		NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted under notification id 1.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(str(R.string.today_workout), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		// Once the reminder fires, the stored alarm flag is cleared.
		assertFalse(StaticSchedule.getIsAlarmSet(ctx));

		Robolectric.buildActivity(HomeActivity.class, open).setup();
		// Opening home from the notification's intent leaves no notification posted.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
