/*
 * Lets the user set the next workout for midnight two or three days ahead, optionally with a
 * wake-up alarm. On a fresh start onCreate clears the stored date and cancels any alarm, then
 * labels the current session from StaticSchedule's state. Each day button holds its own Calendar
 * in an InDaysClick. A click stores that date and, if notification is checked, sets an alarm at
 * the hour and minute from the time picker and saves them to preferences. It then finishes with
 * RESULT_OK.
 */
package com.torsato.pushups;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class ScheduleActivity extends Activity
{
	/**
	 * Public so the caller can start this activity with the same code and recognize its result.
	 */
	public static final int REQUEST_CODE = 0;

   /**
    * Dialog ids and request codes are kept apart by the framework, so both being 0 does not clash.
    */
   private static final int TIME_DIALOG_ID = 0;

	private SharedPreferences m_Prefs;

	/**
	 * Default notification time of 6:00, replaced in onCreate by the values last saved to
	 * preferences.
	 */
	private int m_Hour = 6;
	private int m_Minute = 0;
	private int m_SessionState;

	private TextView m_WeekLbl;
	private TextView m_DayLbl;
	private CheckBox m_NotifyChk;
	private Button m_In2DaysBtn;
	private Button m_In3DaysBtn;
	private Button m_SetTimeBtn;

	private TimePickerDialog.OnTimeSetListener m_TimeSetListener =
			new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// Only updates the fields; they reach preferences only when a day button is clicked
			// with notification checked.
			m_Hour = hourOfDay;
			m_Minute = minute;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);

		// Null only on a fresh start, so a recreation such as a rotation does not clear the date
		// and alarm again.
		if (savedInstanceState == null)
		{
			StaticSchedule.storeScheduledDate(this, null);
			AlarmReceiver.cancelAlarm(this);
		}

		m_SessionState = StaticSchedule.getState(this);

		m_WeekLbl = (TextView)findViewById(R.id.lbl_week);
		m_DayLbl = (TextView)findViewById(R.id.lbl_day);
		m_NotifyChk = (CheckBox)findViewById(R.id.chk_notify);
		m_In2DaysBtn = (Button)findViewById(R.id.btn_schedule_2days);
		m_In3DaysBtn = (Button)findViewById(R.id.btn_schedule_3days);
		m_SetTimeBtn = (Button)findViewById(R.id.btn_set_time);
		m_SetTimeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog(TIME_DIALOG_ID);
			}
		});
		m_NotifyChk.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				m_SetTimeBtn.setEnabled(isChecked);
			}
		});

		// set due date for 2 days in the future
		Calendar nowPlus2Days = Calendar.getInstance();
		Calendar nowPlus3Days = Calendar.getInstance();

		nowPlus2Days.add(Calendar.DAY_OF_YEAR, 2);
		// Start of the day; the hour and minute are applied later, and only when an alarm is set.
		nowPlus2Days.set(Calendar.HOUR_OF_DAY, 0);
		nowPlus2Days.set(Calendar.MINUTE, 0);
		nowPlus2Days.set(Calendar.MILLISECOND, 0);

		// The EEEE pattern appends the full weekday name, for example Thursday when today is
		// Tuesday.
		m_In2DaysBtn.setText(
				DateFormat.format(getString(
						R.string.in_2_days)+"EEEE", nowPlus2Days));
		m_In2DaysBtn.setOnClickListener(new InDaysClick(nowPlus2Days));

		// set due date for 3 days in the future
		nowPlus3Days.add(Calendar.DAY_OF_YEAR, 3);
		nowPlus3Days.set(Calendar.HOUR_OF_DAY, 0);
		nowPlus3Days.set(Calendar.MINUTE, 0);
		nowPlus3Days.set(Calendar.MILLISECOND, 0);

		m_In3DaysBtn.setText(
				DateFormat.format(getString(
						R.string.in_3_days)+"EEEE", nowPlus3Days));
		m_In3DaysBtn.setOnClickListener(new InDaysClick(nowPlus3Days));

		// fill up indices depending on the session state
		if (m_SessionState == StaticSchedule.WEEK_2_EXHAUST
			|| m_SessionState == StaticSchedule.WEEK_4_EXHAUST
			|| m_SessionState == StaticSchedule.WEEK_5_EXHAUST
			|| m_SessionState == StaticSchedule.FINAL_TEST)
		{
			switch (m_SessionState)
			{
				case StaticSchedule.WEEK_2_EXHAUST:
					m_WeekLbl.setText(R.string.week_2);
					m_DayLbl.setText(R.string.exhaustion_test);
					break;
				case StaticSchedule.WEEK_4_EXHAUST:
					m_WeekLbl.setText(R.string.week_4);
					m_DayLbl.setText(R.string.exhaustion_test);
					break;
				case StaticSchedule.WEEK_5_EXHAUST:
					m_WeekLbl.setText(R.string.week_5);
					m_DayLbl.setText(R.string.exhaustion_test);
					break;
				case StaticSchedule.FINAL_TEST:
					m_WeekLbl.setText(R.string.week_6);
					m_DayLbl.setText(R.string.hundred_pushups);
					break;
			}
		}
		else
		{
			StaticSchedule.DaySchedule daySchedule = StaticSchedule.getInstance().getDaySchedule(m_SessionState);
			m_WeekLbl.setText(getString(R.string.fmt_week, daySchedule.getWeek()));
			m_DayLbl.setText(getString(R.string.fmt_day, daySchedule.getDay()));
		}

		// Read at the end of onCreate, before the time dialog can be opened, so the picker starts
		// from the saved time.
		m_Prefs = getPreferences(Context.MODE_PRIVATE);
		m_Hour = m_Prefs.getInt("hour", 6);
		m_Minute = m_Prefs.getInt("minute", 0);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			case TIME_DIALOG_ID:
				// Managed dialogs are created once per id, so m_Hour and m_Minute are read here
				// only on the first showing.
				dialog = new TimePickerDialog(this, m_TimeSetListener, m_Hour,
						m_Minute, DateFormat.is24HourFormat(this));
				dialog.setTitle(R.string.notification);
				((TimePickerDialog)dialog).setMessage(getString(R.string.notification_time));
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	private class InDaysClick implements View.OnClickListener
	{
		private Calendar m_When;

		public InDaysClick(Calendar when)
		{
			m_When = when;
		}

		@Override
		public void onClick(View v)
		{
			// The date is stored before m_When is moved to the notification time below.
			StaticSchedule.storeScheduledDate(ScheduleActivity.this, m_When);

			if (m_NotifyChk.isChecked())
			{
				AlarmManager alarmMgr = (AlarmManager)getSystemService
						(Context.ALARM_SERVICE);
				Intent broadcastIntent = new Intent(ScheduleActivity.this,
						AlarmReceiver.class);
				m_When.set(Calendar.HOUR_OF_DAY, m_Hour);
				m_When.set(Calendar.MINUTE, m_Minute);
				m_When.set(Calendar.SECOND, 0);
				m_When.set(Calendar.MILLISECOND, 0);
				// RTC_WAKEUP fires at wall-clock time and wakes the device. Every call builds the
				// same AlarmReceiver intent with request code 0, so a new alarm replaces an
				// earlier one.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, m_When.getTimeInMillis(),
						PendingIntent.getBroadcast(ScheduleActivity.this, 0,
								broadcastIntent, 0));
				StaticSchedule.storeIsAlarmSet(ScheduleActivity.this, true);
				SharedPreferences.Editor prefsEditor = m_Prefs.edit();
				prefsEditor.putInt("hour", m_Hour);
				prefsEditor.putInt("minute", m_Minute);
				prefsEditor.commit();
			}

			// InitialActivity's onActivityResult then sends the user home.
			ScheduleActivity.this.setResult(Activity.RESULT_OK);
			ScheduleActivity.this.finish();
		}
	}
}
