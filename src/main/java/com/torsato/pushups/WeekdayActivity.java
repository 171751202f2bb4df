/*
 * Runs one workout day. It lists each set's target reps, highlights the current set, counts down
 * rest between sets, and after the last set asks whether to continue or repeat the day. The single
 * start/done button drives progress. Tapping it after a set starts a once-per-second rest
 * countdown on a Handler, and tapping it during rest skips the rest; either way the current set
 * advances and the display refreshes. The current set and the remaining rest live in a Parcelable
 * State that is saved across recreation. onPause stops a running countdown and onResume restarts
 * it.
 */
package com.torsato.pushups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;

public class WeekdayActivity extends Activity {
	private static final int SESSION_COMPLETE_DLG = 0;

	/**
	 * Position within today's session, replaced by the saved copy in onCreate when the activity is
	 * recreated.
	 */
	private State m_State = new State();

	private StaticSchedule.DaySchedule m_DaySchedule;
	private int m_SessionState;
	private int m_TestReps;

	private Button m_StartDoneBtn;
	private TextView m_WeekLbl;
	private TextView m_DayLbl;
	private TextView m_CompleteLbl;
	private TextView m_PushupsLbl;
	private TextView m_CurrentRepsLbl;
	/**
	 * One label per possible set; labels past the day's set count are hidden in onCreate.
	 */
	private TextView m_RepsLbl[] = new TextView[9];

	private Handler m_RestHandler = new Handler();
	private int m_AlarmId;
	private SoundPool m_SoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private AdView m_AdView;

	private View.OnClickListener m_OnStartDone = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rest is running: cancel the pending tick and move to the next set at once, with the
			// same end result as the countdown reaching zero.
			if (m_State.m_RemainingRest > 0) {
				m_RestHandler.removeCallbacks(m_RestRunnable);
				m_State.m_RemainingRest = 0;
				m_State.m_CurrentSet++;
				updateSetsDisplay();
				m_StartDoneBtn.setText(R.string.done);
			} else if ((m_State.m_CurrentSet + 1) == m_DaySchedule.getSetCount()) {
				showDialog(SESSION_COMPLETE_DLG);
			} else {
				// One is added because the runnable decrements before displaying. A rest of 60
				// becomes 61, and the first tick shows 60.
				m_State.m_RemainingRest = m_DaySchedule.getRest() + 1;
				m_RestHandler.post(m_RestRunnable);
			}
		}
	};

	/**
	 * Each run is one countdown tick; it reposts itself every 1000 ms until the remaining rest
	 * reaches zero.
	 */
	private Runnable m_RestRunnable = new Runnable() {
		@Override
		public void run() {
			m_StartDoneBtn.setText(R.string.skip);
			m_State.m_RemainingRest--;
			m_CompleteLbl.setText(R.string.rest_for);
			m_PushupsLbl.setText(R.string.seconds);
			m_CurrentRepsLbl.setText(String.valueOf(m_State.m_RemainingRest));
			if (m_State.m_RemainingRest > 0) {
				m_RestHandler.postDelayed(this, 1000);
			} else {
				AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
				int ringerMode = audioMgr.getRingerMode();
				// The alarm sounds only in normal ringer mode, never when the ringer is silent or
				// on vibrate.
				if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
					m_SoundPool.play(m_AlarmId, 1, 1, 0, 0, 1);
				}
				// The end of rest advances the set exactly like the skip path in the start/done
				// listener.
				m_State.m_CurrentSet++;
				updateSetsDisplay();
				m_StartDoneBtn.setText(R.string.done);
			}
		}
	};

	private DialogInterface.OnClickListener m_OnPositiveComplete = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The last workout day moves on to the final test; every other state advances by one.
			if (m_SessionState == StaticSchedule.WEEK_6_DAY_3) {
				m_SessionState = StaticSchedule.FINAL_TEST;
			} else {
				m_SessionState++;
			}
			// The new state is persisted before ScheduleActivity starts, so the next load of this
			// screen picks up the advanced day.
			StaticSchedule.storeState(WeekdayActivity.this, m_SessionState);
			startActivityForResult(new Intent(WeekdayActivity.this, ScheduleActivity.class), ScheduleActivity.REQUEST_CODE);
		}
	};

	/**
	 * Repeat stores nothing, so the same day's schedule is loaded again next time.
	 */
	private DialogInterface.OnClickListener m_OnRepeatComplete = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivityForResult(new Intent(WeekdayActivity.this, ScheduleActivity.class), ScheduleActivity.REQUEST_CODE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weekday);

		if (savedInstanceState != null) {
			// Restored before onResume, which uses it to resume a pending rest or to redraw the
			// current set.
			m_State = savedInstanceState.getParcelable(State.KEY_STRING);
		}

		m_StartDoneBtn = (Button) findViewById(R.id.btn_start_done);
		m_StartDoneBtn.setOnClickListener(m_OnStartDone);

		m_WeekLbl = (TextView) findViewById(R.id.lbl_week);
		m_DayLbl = (TextView) findViewById(R.id.lbl_day);
		m_CurrentRepsLbl = (TextView) findViewById(R.id.lbl_current_reps);
		m_CompleteLbl = (TextView) findViewById(R.id.lbl_complete);
		m_PushupsLbl = (TextView) findViewById(R.id.lbl_pushups);
		m_SessionState = StaticSchedule.getState(this);
		m_TestReps = StaticSchedule.getTestReps(this);

		// Depends on m_SessionState having been read just above; week, day, set count and reps all
		// come from this schedule.
		m_DaySchedule = StaticSchedule.getInstance().getDaySchedule(m_SessionState);
		m_WeekLbl.setText(getString(R.string.fmt_week, m_DaySchedule.getWeek()));
		m_DayLbl.setText(getString(R.string.fmt_day, m_DaySchedule.getDay()));

		m_RepsLbl[0] = (TextView) findViewById(R.id.lbl_reps1);
		m_RepsLbl[1] = (TextView) findViewById(R.id.lbl_reps2);
		m_RepsLbl[2] = (TextView) findViewById(R.id.lbl_reps3);
		m_RepsLbl[3] = (TextView) findViewById(R.id.lbl_reps4);
		m_RepsLbl[4] = (TextView) findViewById(R.id.lbl_reps5);
		m_RepsLbl[5] = (TextView) findViewById(R.id.lbl_reps6);
		m_RepsLbl[6] = (TextView) findViewById(R.id.lbl_reps7);
		m_RepsLbl[7] = (TextView) findViewById(R.id.lbl_reps8);
		m_RepsLbl[8] = (TextView) findViewById(R.id.lbl_reps9);

		for (int i = 0; i < m_RepsLbl.length; ++i) {
			if (i < m_DaySchedule.getSetCount()) {
				m_RepsLbl[i].setVisibility(View.VISIBLE);
				m_RepsLbl[i].setBackgroundColor(0xff999999);
				// Each target is computed from the set index and the stored test reps.
				m_RepsLbl[i].setText(String.valueOf(m_DaySchedule.getSetReps(i, m_TestReps)));
			} else {
				m_RepsLbl[i].setVisibility(View.GONE);
			}
		}

		m_AdView = (AdView) findViewById(R.id.adview);
		// The returned sound ID is what m_RestRunnable passes to play when rest ends.
		m_AlarmId = m_SoundPool.load(this, R.raw.alarm, 1);
	}

	@Override
	protected void onDestroy() {
		if (m_AdView != null) {
			m_AdView.destroy();
			m_AdView = null;
		}
		// The pool is released here and is not reloaded, so the alarm cannot play after
		// destruction.
		m_SoundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		// Only the pending tick is removed; m_RemainingRest is kept. The repost in onResume runs
		// at once and decrements first, so resuming uses up one second straight away.
		m_RestHandler.removeCallbacks(m_RestRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateProgress();
		if (m_State.m_RemainingRest > 0) {
			m_RestHandler.post(m_RestRunnable);
		} else {
			updateSetsDisplay();
		}
		// While visible, the volume keys adjust the music stream, which is the stream the
		// SoundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(State.KEY_STRING, m_State);
	}

	/**
	 * Colours the label at index m_CurrentSet yellow and all others grey, including hidden ones,
	 * which do not show.
	 */
	private void updateProgress() {
		for (int i = 0; i < m_RepsLbl.length; i++) {
			if (i == m_State.m_CurrentSet) {
				m_RepsLbl[i].setBackgroundColor(0xFFFFCC00);
			} else {
				m_RepsLbl[i].setBackgroundColor(0xff999999);
			}
		}
	}

	private void updateSetsDisplay() {
		m_CompleteLbl.setText(R.string.complete);
		m_PushupsLbl.setText(R.string.pushups);
		updateProgress();
		// The large centre label shows the target for the current set, replacing the rest
		// countdown text.
		m_CurrentRepsLbl.setText(String.valueOf(m_DaySchedule.getSetReps(m_State.m_CurrentSet, m_TestReps)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE is the ScheduleActivity started from either completion button; on return
		// the stack is cleared back to HomeActivity.
		if (requestCode == ScheduleActivity.REQUEST_CODE) {
			Intent intent;
			intent = new Intent(getApplicationContext(), HomeActivity.class);
			// CLEAR_TOP removes the activities above an existing HomeActivity, including this one,
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == SESSION_COMPLETE_DLG) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setIcon(R.drawable.ic_launcher);
			dlgBuilder.setTitle(R.string.workout_completed);
			dlgBuilder.setMessage(R.string.repeat_continue);
			dlgBuilder.setPositiveButton(R.string.cont, m_OnPositiveComplete);
			dlgBuilder.setNegativeButton(R.string.repeat, m_OnRepeatComplete);
			// The dialog cannot be cancelled, so it is dismissed only by choosing continue or
			// repeat.
			dlgBuilder.setCancelable(false);
			dialog = dlgBuilder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Holds the progress that must survive recreation; both ints are written and read in the same
	 * order.
	 */
	private final static class State implements Parcelable {
		public static final String KEY_STRING = "state";

		public static final Creator<State> CREATOR = new Creator<State>() {
			@Override
			public State createFromParcel(Parcel source) {
				return new State(source);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};

		public int m_CurrentSet = 0;
		public int m_RemainingRest = 0;

		public State() {
		}

		/**
		 * The read order must match writeToParcel: current set first, then remaining rest.
		 */
		public State(Parcel source) {
			m_CurrentSet = source.readInt();
			m_RemainingRest = source.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(m_CurrentSet);
			dest.writeInt(m_RemainingRest);
		}
	}
}
