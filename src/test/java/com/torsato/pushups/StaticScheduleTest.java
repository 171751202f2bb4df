/*
 * Calls StaticSchedule directly: the scheduled date's round trip through MainPrefs, including
 * clearing it, and the set reps looked up by test-rep level.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The stored schedule date and the choice of rep row by level. */
public class StaticScheduleTest extends AppTest {

	@Test
	public void scheduledDateIsStoredAndReadBack() {
		Calendar when = Calendar.getInstance();
		when.set(2027, Calendar.JANUARY, 5);
		StaticSchedule.storeScheduledDate(ctx, when);
		Date date = StaticSchedule.getScheduledDate(ctx);
		assertEquals(127, date.getYear());
		assertEquals(Calendar.JANUARY, date.getMonth());
		assertEquals(5, date.getDate());

		StaticSchedule.storeScheduledDate(ctx, null);
		// Storing null writes "?" under scheduled_for, which reads back as a null date.
		assertEquals("?", ctx.getSharedPreferences("MainPrefs", Context.MODE_PRIVATE).getString("scheduled_for", null));
		assertNull(StaticSchedule.getScheduledDate(ctx));
	}

	@Test
	public void sharedEndpointTakesTheEarlierRowAndNoRowGivesMinusOne() {
		StaticSchedule.DaySchedule day = StaticSchedule.getInstance().getDaySchedule(StaticSchedule.WEEK_3_DAY_1);
		// Level 25 sits on the border of two rows and takes the earlier row's 12. Level 26 takes
		// the next row's 14, and 15 matches no row, so it gives -1.
		assertEquals(12, day.getSetReps(0, 25));
		assertEquals(14, day.getSetReps(0, 26));
		assertEquals(-1, day.getSetReps(0, 15));
	}
}
