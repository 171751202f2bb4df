/*
 * Runs the max-reps test shown after weeks 2, 4 and 5. onCreate reads the stored state from
 * StaticSchedule and labels the week. Pressing Continue parses the typed rep count, maps it
 * through per-week thresholds to a new state, stores both reps and state, and shows a result
 * dialog. Its OK button opens ScheduleActivity for a result, and onActivityResult then returns to
 * HomeActivity with CLEAR_TOP. A count of 100 or more, or unparsable text, skips storage and goes
 * straight home.
 */
package com.torsato.pushups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ExhaustActivity extends Activity {

	private TextView m_WeekLbl;
	private Button m_ContinueBtn;
	private EditText m_ExhaustRepsTxt;
	/**
	 * Read once in onCreate; the click handler both branches on it and overwrites it with the new
	 * state.
	 */
	private int m_SessionState;
	
	private static final int REPEAT_WEEK_DLG = 0;
	private static final int ADVANCE_WEEK_DLG = 1;
	
	private View.OnClickListener m_OnContinue = new View.OnClickListener() {
		
		public void onClick(View v) {		 
			// Kept so the new state can be compared with it after the switch to choose which
			// dialog to show.
			int prevState = m_SessionState;
			int testReps;
			try {
				testReps = Integer.valueOf(m_ExhaustRepsTxt.getText().toString());
			} catch (NumberFormatException ex) {
				//unparsable input is treated as 100 reps
				testReps = 100;
			}
			 
			// Nothing is stored on this branch; the user is sent back home with a message and the
			// state stays as it was.
			if (testReps>=100) {
				Toast.makeText(ExhaustActivity.this, ExhaustActivity.this.getString(R.string.already_100), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ExhaustActivity.this.getApplicationContext(),HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				// Thresholds are half-open. In week 2, 9 reps gives week 1, 15 gives week 2, and
				// 16 advances. In week 4, 20 reps fails the check for less than 16 and passes the
				// one for less than 25, so the state becomes WEEK_3_DAY_1.
				switch(m_SessionState) {
				case StaticSchedule.WEEK_2_EXHAUST: if (testReps < 10) {
							m_SessionState = StaticSchedule.WEEK_1_DAY_1;//repeat week 1
						} else if (testReps < 16) {
							m_SessionState = StaticSchedule.WEEK_2_DAY_1;//repeat week 2
						} else {
							m_SessionState++;//advance a week
						}					
					break;
				case StaticSchedule.WEEK_4_EXHAUST: //user is doing week 4 progression
						if (testReps < 16) {
							m_SessionState = StaticSchedule.WEEK_2_DAY_1;//repeat week 2
						} else if (testReps < 25) {					
							m_SessionState = StaticSchedule.WEEK_3_DAY_1;//repeat week 3
						} else if (testReps < 31) {
							m_SessionState = StaticSchedule.WEEK_4_DAY_1;//repeat week 4
						} else {
							m_SessionState++;//advance a week					
						}
					break;					
				case StaticSchedule.WEEK_5_EXHAUST: //user is doing week 5 progression
						if (testReps < 16) {
							m_SessionState = StaticSchedule.WEEK_2_DAY_1;//repeat week 2
						} else if (testReps < 40) {
							m_SessionState = StaticSchedule.WEEK_4_DAY_1;//repeat week 4
						} else if (testReps < 46) {
							m_SessionState = StaticSchedule.WEEK_5_DAY_1;//repeat week 5
						} else {
							m_SessionState++;//advance a week					
						}
					break;					
				// Any other state is simply incremented by one.
				default:
					//advance a week
					m_SessionState++;
				}
				
				StaticSchedule.storeTestReps(ExhaustActivity.this, testReps);
				//Since the user has already logged their progress for the day then we can increment their state
				StaticSchedule.storeState(ExhaustActivity.this, m_SessionState);
				// Chosen by plain numeric comparison of the state values, so any reassignment to a
				// value not greater than the old one shows the failure message.
				if (m_SessionState > prevState)
					showDialog(ADVANCE_WEEK_DLG);
				else
					showDialog(REPEAT_WEEK_DLG);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.exhaust);

		m_SessionState = StaticSchedule.getState(this);
		
		m_WeekLbl = (TextView)findViewById(R.id.lbl_week);
		m_ContinueBtn = (Button)findViewById(R.id.btn_continue);
		m_ExhaustRepsTxt = (EditText)findViewById(R.id.txt_exhaust_reps);
		
		m_ExhaustRepsTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Continue stays disabled while the field is empty, so the click handler only runs
				// with some text present.
				m_ContinueBtn.setEnabled(s.length() != 0);				
			}
			
		});
		m_ContinueBtn.setOnClickListener(m_OnContinue);
		// The watcher fires only on later edits, so the initial enabled state is set here from
		// whatever text the field already holds.
		m_ContinueBtn.setEnabled(m_ExhaustRepsTxt.getText().length() > 0);
		
		switch (m_SessionState) {
		case StaticSchedule.WEEK_2_EXHAUST: m_WeekLbl.setText(getString(R.string.week_2));
				break;
		case StaticSchedule.WEEK_4_EXHAUST: m_WeekLbl.setText(getString(R.string.week_4));
				 break;
		case StaticSchedule.WEEK_5_EXHAUST: m_WeekLbl.setText(getString(R.string.week_5));
				 break;
		// Any state other than the three test states gets a fixed placeholder label.
		default: m_WeekLbl.setText("Say What?!");
		}
 	}
 	
	private DialogInterface.OnClickListener m_OnPositiveRepeat = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface popupDialog, int buttonId) {
			final Intent scheduleIntent = new Intent(ExhaustActivity.this,ScheduleActivity.class);
			// Both dialogs use this handler. REQUEST_CODE is what onActivityResult checks before
			// going home.
			startActivityForResult(scheduleIntent, ScheduleActivity.REQUEST_CODE);
		}
	};
	
	protected Dialog onCreateDialog(int id) {
 		Dialog dialog;
 		if (id == REPEAT_WEEK_DLG || id == ADVANCE_WEEK_DLG) {
 			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ExhaustActivity.this);
 			dlgBuilder.setTitle(getString(R.string.test_results));
 			if (id == ADVANCE_WEEK_DLG) {
 				dlgBuilder.setMessage(getString(R.string.congrats_next_week));
 			} else if (id == REPEAT_WEEK_DLG) {
 				dlgBuilder.setMessage(getString(R.string.exhaust_failed));
 			}
 			// Not cancelable, so the OK button is the only way out of either dialog, and it always
 			// routes through ScheduleActivity.
 			dlgBuilder.setCancelable(false);
 			dlgBuilder.setPositiveButton(R.string.ok, m_OnPositiveRepeat);
 			dlgBuilder.setIcon(R.drawable.ic_launcher);
 			dialog = dlgBuilder.create();
 		} else {
 			dialog = super.onCreateDialog(id);
 		}
 		
 		return dialog;
 	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Returning from ScheduleActivity goes back to the home activity.
		
		if (requestCode == ScheduleActivity.REQUEST_CODE) {
			// Result code and data are ignored; any return with this request code goes home.
			Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
}
