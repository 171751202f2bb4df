/*
 * Takes the push-up count typed on the initial test and picks a starting point in the program from
 * it. Continue parses the count and either sends the user straight home, or stores the count and a
 * start state through StaticSchedule and opens ScheduleActivity. In the week-3 branch,
 * ScheduleActivity opens only after a notice dialog that cannot be cancelled. Whatever
 * ScheduleActivity returns, onActivityResult goes home with CLEAR_TOP.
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
import android.widget.Toast;

public class InitialActivity extends Activity
{
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int START_WEEK_3_DLG = 0;

	private EditText m_CountTxt;
	private Button m_ContinueBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initial);

		m_CountTxt = (EditText)findViewById(R.id.txt_count);
		m_ContinueBtn = (Button)findViewById(R.id.btn_continue);
		m_ContinueBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 100 is kept when parsing fails, so text that is not an integer takes the same
				// path as a count of 100 or more.
				int testRepCount = 100;
				try
				{
					testRepCount = Integer.valueOf(m_CountTxt.getText
							().toString());
				}
				catch (NumberFormatException e) {}

				if (testRepCount >= 100)
				{
					// show toast: done!
					Toast.makeText(InitialActivity.this, R.string.already_100, Toast.LENGTH_LONG).show();

					Intent intent = new Intent(getApplicationContext(),
							HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else
				{
					int startState;
					// The count is stored in both branches and only the start state differs: 25
					// leads to WEEK_3_DAY_1 and the skip notice, while 20 or 15 lead to
					// WEEK_1_DAY_1 and straight to scheduling.
					if (testRepCount > 20)
					{
						startState = StaticSchedule.WEEK_3_DAY_1;
						StaticSchedule.storeTestReps(InitialActivity.this,
								testRepCount);
						StaticSchedule.storeState(InitialActivity.this,
								startState);
						// ScheduleActivity is not started here; the dialog's OK button does that,
						// after the state above is stored.
						showDialog(START_WEEK_3_DLG);
					}
					else
					{
						startState = StaticSchedule.WEEK_1_DAY_1;
						StaticSchedule.storeTestReps(InitialActivity.this,
								testRepCount);
						StaticSchedule.storeState(InitialActivity.this,
								startState);
						startActivityForResult(new Intent(InitialActivity.this,
								ScheduleActivity.class), ScheduleActivity.REQUEST_CODE);
					}
				}
			}
		});
		m_CountTxt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keeps the button off while the field is empty, so an empty string never reaches
				// the parse.
				m_ContinueBtn.setEnabled(s.length() != 0);
			}
		});
		// The watcher only reacts to later edits, so the button's starting state is set from the
		// current text here.
		m_ContinueBtn.setEnabled(m_CountTxt.getText().length() > 0);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			case START_WEEK_3_DLG:
			{
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setIcon(R.drawable.ic_launcher);
				dlgBuilder.setTitle(R.string.skipping_week_1_2);
				dlgBuilder.setMessage(R.string.skip_msg);
				dlgBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						startActivityForResult(new Intent(InitialActivity.this,
								ScheduleActivity.class), ScheduleActivity.REQUEST_CODE);
					}
				});
				// With no cancel, OK is the only way out, so the week-3 path always continues to
				// ScheduleActivity.
				dlgBuilder.setCancelable(false);
				dialog = dlgBuilder.create();
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// REQUEST_CODE is the one both paths use to start ScheduleActivity; any result,
		// including a cancel, returns home.
		if (requestCode == ScheduleActivity.REQUEST_CODE)
		{
			Intent intent = new Intent(getApplicationContext(),
					HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
