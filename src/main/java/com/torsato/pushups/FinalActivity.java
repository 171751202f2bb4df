/*
 * Runs the closing max-reps test. Continue parses the typed count. At 100 or more, or with
 * unparsable text, it shows a congratulation dialog whose OK resets all progress through
 * StaticSchedule and returns home. Anything lower places the user back at day 1 of week 2, 4, 5 or
 * 6, stores reps and state, and shows a dialog whose OK opens ScheduleActivity for a result.
 * onActivityResult then goes home with CLEAR_TOP.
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

public class FinalActivity extends Activity {
	
	private Button m_ContinueBtn;
	private EditText m_ExhaustRepsTxt;
	private int m_SessionState;
	
	private static final int CONGRATS_DLG = 0;
	private static final int REPEAT_WEEK_DLG = 1;
	
	private View.OnClickListener m_OnContinue = new View.OnClickListener() {
		public void onClick(View v) {

			int testReps;
			try {
				testReps = Integer.valueOf(m_ExhaustRepsTxt.getText().toString());
			} catch (NumberFormatException ex) {
				//unparsable input is treated as 100 reps
				testReps = 100;
			}
			 
			// Nothing is stored on this branch; progress is only reset once the congratulation
			// dialog's OK is pressed.
			if (testReps>=100) {
				showDialog(CONGRATS_DLG);				
			} else {
				int newState = 0;
				// Bounds are strict: 81 reps gives week 6, 35 gives week 5, 17 gives week 4, and
				// exactly 16 or fewer gives week 2.
				if (testReps > 80) {
					//assign them to week 6
					newState = StaticSchedule.WEEK_6_DAY_1;
				} else if (testReps > 31) {
					//assign them to week 5
					newState = StaticSchedule.WEEK_5_DAY_1;
				} else if (testReps > 16) {
					//assign them to week 4
					newState = StaticSchedule.WEEK_4_DAY_1;
				} else {
					//assign them to week 2
					newState = StaticSchedule.WEEK_2_DAY_1;
				}
								
				//save the new state and test reps
				StaticSchedule.storeTestReps(FinalActivity.this, testReps);
				// Stored before the dialog shows, so the new state holds even if the user leaves
				// before pressing OK.
				StaticSchedule.storeState(FinalActivity.this, newState);
				showDialog(REPEAT_WEEK_DLG);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.final_test);
		
        m_SessionState = StaticSchedule.getState(this);
		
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
				// Continue is enabled only while the field has text, so the handler never runs on
				// an empty field.
				m_ContinueBtn.setEnabled(s.length() != 0);				
			}
			
		});
		m_ContinueBtn.setOnClickListener(m_OnContinue);
		// Sets the starting enabled state, since the watcher only reacts to later edits.
		m_ContinueBtn.setEnabled(m_ExhaustRepsTxt.getText().length() > 0);
	}

	private DialogInterface.OnClickListener m_OnPositiveFinish = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface popupDialog, int buttonId) {
			//reset progress and return home
			StaticSchedule.resetProgress(FinalActivity.this);
			Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	};

	private DialogInterface.OnClickListener m_OnPositiveRepeat = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface popupDialog, int buttonId) {
			final Intent scheduleIntent = new Intent(FinalActivity.this,ScheduleActivity.class);
			startActivityForResult(scheduleIntent, ScheduleActivity.REQUEST_CODE);
		}
	};
			
	protected Dialog onCreateDialog(int id) {
 		Dialog dialog;
 		if (id == REPEAT_WEEK_DLG || id == CONGRATS_DLG) {
 			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(FinalActivity.this);
 			dlgBuilder.setTitle(getString(R.string.final_results));
 			if (id == CONGRATS_DLG) {
 				dlgBuilder.setMessage(getString(R.string.congrats_completed));
 				dlgBuilder.setPositiveButton(R.string.ok, m_OnPositiveFinish);
 			} else if (id == REPEAT_WEEK_DLG) {
 				dlgBuilder.setMessage(getString(R.string.final_failed));
 				dlgBuilder.setPositiveButton(R.string.ok, m_OnPositiveRepeat);
 			}
 			// Not cancelable, so each dialog closes only through its OK handler.
 			dlgBuilder.setCancelable(false);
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
			// Any return with this request code goes home, whatever the result code.
			Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
