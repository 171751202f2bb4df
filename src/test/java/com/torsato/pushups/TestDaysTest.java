/*
 * Tests the exhaustion test screens at states 8, 15 and 19 and the final test at 23. It checks how
 * the reps entered set the next state and the stored test reps, and which dialog follows. A count
 * of 100 either completes the program or goes straight home. testAt sets the state, opens the
 * screen and enters the reps in one step.
 */
package com.torsato.pushups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;

/** The exhaustion tests after weeks 2, 4 and 5, and the final test. */
public class TestDaysTest extends AppTest {

	private <T extends Activity> T testAt(Class<T> type, int state, String reps) {
		StaticSchedule.storeState(ctx, state);
		T screen = start(type);
		enter(screen, R.id.txt_exhaust_reps, reps);
		return screen;
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void exhaustionResultMovesTheWeekAndLeadsToSchedule() {
		// At state 8, 20 reps moves on to week 3 day 1 with a congratulation. At state 15 the same
		// 20 counts as failed and drops back to week 3 day 1.
		ExhaustActivity test = testAt(ExhaustActivity.class, 8, "20");
		assertEquals(StaticSchedule.WEEK_3_DAY_1, StaticSchedule.getState(ctx));
		assertEquals(20, StaticSchedule.getTestReps(ctx));
		assertEquals(str(R.string.congrats_next_week), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertStarts(test, ScheduleActivity.class);

		test = testAt(ExhaustActivity.class, 15, "20");
		assertEquals(StaticSchedule.WEEK_3_DAY_1, StaticSchedule.getState(ctx));
		assertEquals(str(R.string.exhaust_failed), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertStarts(test, ScheduleActivity.class);
	}

	@Test
	public void exhaustionBandEdges() {
		// Each row is state, reps and expected state, with pairs on both sides of a band edge: at
		// state 15, 24 reps gives 9 and 25 gives 12.
		int[][] cases = {{8, 9, 2}, {8, 10, 5}, {8, 15, 5}, {8, 16, 9},
				{15, 15, 5}, {15, 16, 9}, {15, 24, 9}, {15, 25, 12}, {15, 30, 12}, {15, 31, 16},
				{19, 15, 5}, {19, 16, 12}, {19, 39, 12}, {19, 40, 16}, {19, 45, 16}, {19, 46, 20}};
		for (int[] c : cases) {
			testAt(ExhaustActivity.class, c[0], String.valueOf(c[1]));
			assertEquals("state " + c[0] + ", " + c[1] + " reps", c[2], StaticSchedule.getState(ctx));
		}
	}

	@Test
	public void hundredInAnExhaustionTestGoesHomeAndStoresNothing() {
		StaticSchedule.storeTestReps(ctx, 40);
		ExhaustActivity test = testAt(ExhaustActivity.class, 19, "100");
		assertStarts(test, HomeActivity.class);
		// A count of 100 here leaves the state and the earlier 40 test reps untouched.
		assertEquals(StaticSchedule.WEEK_5_EXHAUST, StaticSchedule.getState(ctx));
		assertEquals(40, StaticSchedule.getTestReps(ctx));
	}

	@Test
	public void hundredInTheFinalTestCompletesTheProgram() {
		FinalActivity test = testAt(FinalActivity.class, 23, "100");
		assertEquals(str(R.string.congrats_completed), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StaticSchedule.INTRO, StaticSchedule.getState(ctx));
		assertStarts(test, HomeActivity.class);
	}

	@Test
	public void lessInTheFinalTestRepeatsTheWeekOfItsBand() {
		FinalActivity test = testAt(FinalActivity.class, 23, "50");
		assertEquals(StaticSchedule.WEEK_5_DAY_1, StaticSchedule.getState(ctx));
		assertEquals(50, StaticSchedule.getTestReps(ctx));
		assertEquals(str(R.string.final_failed), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertStarts(test, ScheduleActivity.class);

		// Each row is reps and expected state: 81 gives 20, 80 and 32 give 16, 31 and 17 give 12,
		// and 16 gives 5.
		int[][] cases = {{81, 20}, {80, 16}, {32, 16}, {31, 12}, {17, 12}, {16, 5}};
		for (int[] c : cases) {
			testAt(FinalActivity.class, 23, String.valueOf(c[0]));
			assertEquals(c[0] + " reps", c[1], StaticSchedule.getState(ctx));
		}
	}
}
