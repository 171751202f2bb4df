/*
 * Acts as the hub screen. It reads the current state and scheduled date from StaticSchedule and
 * shows the next workout, plus the weekday and long date when that date lies ahead. Six week
 * labels are colored up to the current week. onResume refreshes all of this and clears the pending
 * notification, so changes made by other screens appear on return. The start button opens the
 * screen matching the state, asking for confirmation first when the scheduled day is still ahead.
 * The options menu offers a confirmed reset, a plain-text share and a feedback email.
 */
package com.torsato.pushups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends Activity{

	/**
	 * One label per week, index 0 for week 1 through index 5 for week 6.
	 */
	private TextView[] m_ProgressLbl = new TextView[6];
	private TextView m_NextWorkoutLbl;
	private TextView m_ScheduledForLbl;
	private TextView m_NextWorkoutTitleLbl;
	private Button m_StartContinueBtn;
	private int m_SessionState;

	/**
	 * Null when no date is scheduled; then the start button never asks for confirmation and
	 * updateDisplay leaves the title label as it is.
	 */
	private Date m_NextDate;
	private AdView m_AdView;
	
	private static final int NOT_TODAY_DLG = 0;
	private static final int RESET_DLG = 1;
	
	private View.OnClickListener m_OnStartContinue = new View.OnClickListener() {
		public void onClick(View v) {
			if (m_NextDate!=null) {				
				Calendar today = Calendar.getInstance();
				//compare dates as yyyyMMdd-like numbers so a past scheduled date counts as due
				int todayKey = today.get(Calendar.YEAR)*10000 + today.get(Calendar.MONTH)*100 + today.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH and Date.getMonth() are both zero-based, and the month and day
				// fields both stay below 100, so the keys order like calendar dates. With year Y,
				// month index m and day d, the key is Y*10000 + m*100 + d. Date.getYear() counts
				// from 1900, hence the offset.
				int nextKey = (m_NextDate.getYear()+1900)*10000 + m_NextDate.getMonth()*100 + m_NextDate.getDate();
				if (todayKey>=nextKey) {
					startSessionActivity(m_SessionState);
				} else {
					// A future date only triggers the confirmation dialog, whose OK still starts
					// the session.
					showDialog(NOT_TODAY_DLG);
				}
			} else {
				startSessionActivity(m_SessionState);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // AppBrain is initialised here, before its ads are requested in onBackPressed.
        AppBrain.init(this);
        
        m_SessionState = StaticSchedule.getState(this);
        m_NextDate = StaticSchedule.getScheduledDate(this);

		m_ProgressLbl[0] = (TextView)findViewById(R.id.lbl_week1);
		m_ProgressLbl[1] = (TextView)findViewById(R.id.lbl_week2);
		m_ProgressLbl[2] = (TextView)findViewById(R.id.lbl_week3);
		m_ProgressLbl[3] = (TextView)findViewById(R.id.lbl_week4);
		m_ProgressLbl[4] = (TextView)findViewById(R.id.lbl_week5);
		m_ProgressLbl[5] = (TextView)findViewById(R.id.lbl_week6);
		m_NextWorkoutTitleLbl = (TextView)findViewById(R.id.lbl_next_workout_title);
		m_ScheduledForLbl = (TextView)findViewById(R.id.lbl_scheduled_for);
		m_NextWorkoutLbl = (TextView)findViewById(R.id.lbl_next_workout);
		m_StartContinueBtn = (Button)findViewById(R.id.btn_start_continue);
		
		m_StartContinueBtn.setOnClickListener(m_OnStartContinue);
		
		//Get the adview from the XML using the id.
		m_AdView = (AdView)findViewById(R.id.adview);
	}

	@Override
	public void onBackPressed() {
		// The interstitial is requested after the default back handling, then finish ends the
		// activity.
		super.onBackPressed();
		
		//Show the AppBrain interstitial when leaving the home screen.
		AppBrain.getAds().showInterstitial(this);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateDisplay();
		// Removes the workout notification posted by AlarmReceiver whenever the hub comes to the
		// front.
		AlarmReceiver.clearIcons(this);
	}
	
	//Release the ad view when the activity is destroyed
	@Override
	protected void onDestroy() {
		// Destroyed and then nulled, so a repeated call skips it; this runs before
		// super.onDestroy.
		if (m_AdView!=null) {
			m_AdView.destroy();
			m_AdView=null;
		}
		super.onDestroy();
	}
	
	private void updateDisplay() {
		m_SessionState = StaticSchedule.getState(this);
        m_NextDate = StaticSchedule.getScheduledDate(this);

        // With no scheduled date only the scheduled-for line is cleared; the title keeps its
        // current text.
        if (m_NextDate!=null) {
        	Calendar today = Calendar.getInstance();
        	int todayKey = today.get(Calendar.YEAR)*10000 + today.get(Calendar.MONTH)*100 + today.get(Calendar.DAY_OF_MONTH);
        	int nextKey = (m_NextDate.getYear()+1900)*10000 + m_NextDate.getMonth()*100 + m_NextDate.getDate();
        	// Same date-key comparison as the start button. A date that is today or already past
        	// is shown as today's workout with no date line.
        	if (todayKey>=nextKey) {
        		m_NextWorkoutTitleLbl.setText(R.string.todays_workout);
        		m_ScheduledForLbl.setText("");
			} else {
	        	m_NextWorkoutTitleLbl.setText(R.string.next_workout);
	        	// Shows the weekday name followed by the locale's long date.
	        	m_ScheduledForLbl.setText(DateFormat.format("EEEE", m_NextDate)+", "+DateFormat.getLongDateFormat(this).format(m_NextDate));
			}
        } else {
        	m_ScheduledForLbl.setText("");
        }
        m_NextWorkoutLbl.setText(StaticSchedule.stateToSingleLine(m_SessionState,this));
        
        // Runs after m_SessionState is reloaded, so the bars match the stored state.
        updateProgress(m_SessionState);
	}
	
	private void updateProgress(int state) {
		int progress = stateToWeekProgress(state);
		// The loop runs i from 1 to 6 against the week number. For a week-4 state, labels 1 to 4
		// get the first color and labels 5 and 6 the second. For week 0, all six get the second.
		for (int i=1;i<=m_ProgressLbl.length;i++) {
			if (progress>=i) {
				m_ProgressLbl[i-1].setBackgroundColor(0xffffcc00);
			} else {
				m_ProgressLbl[i-1].setBackgroundColor(0xff999999);
			}
		}		
		
	}

	private int stateToWeekProgress(int state) {
		int week=0;

		// States not listed, such as INTRO and INITIAL_TEST, fall through to week 0.
		switch(state) {
		case StaticSchedule.WEEK_1_DAY_1 : 
		case StaticSchedule.WEEK_1_DAY_2 :
		case StaticSchedule.WEEK_1_DAY_3 : week = 1; break;
		case StaticSchedule.WEEK_2_DAY_1 :
		case StaticSchedule.WEEK_2_DAY_2 :
		case StaticSchedule.WEEK_2_DAY_3 :
		case StaticSchedule.WEEK_2_EXHAUST : week = 2; break;
		case StaticSchedule.WEEK_3_DAY_1 :
		case StaticSchedule.WEEK_3_DAY_2 :
		case StaticSchedule.WEEK_3_DAY_3 : week = 3; break;
		case StaticSchedule.WEEK_4_DAY_1 :
		case StaticSchedule.WEEK_4_DAY_2 :
		case StaticSchedule.WEEK_4_DAY_3 :
		case StaticSchedule.WEEK_4_EXHAUST : week = 4; break;
		case StaticSchedule.WEEK_5_DAY_1 :
		case StaticSchedule.WEEK_5_DAY_2 :
		case StaticSchedule.WEEK_5_DAY_3 :
		case StaticSchedule.WEEK_5_EXHAUST : week = 5; break;
		case StaticSchedule.WEEK_6_DAY_1 :
		case StaticSchedule.WEEK_6_DAY_2 :
		case StaticSchedule.WEEK_6_DAY_3 :
		case StaticSchedule.FINAL_TEST : week = 6; break;
			default : week = 0;
		}
		return week;
	}
	
	private void startSessionActivity(int state) {
		Intent intent;
		// A state matching none of these cases starts nothing, so the button then has no effect.
		switch(state) {
		case StaticSchedule.INTRO : intent = new Intent(this,IntroActivity.class);
				 startActivity(intent);
				 break;
		case StaticSchedule.INITIAL_TEST : intent = new Intent(this,InitialActivity.class);
				 startActivity(intent);
				 break;
		case StaticSchedule.FINAL_TEST : intent = new Intent(this,FinalActivity.class);
				  startActivity(intent);
				  break;
		case StaticSchedule.WEEK_2_EXHAUST :
		case StaticSchedule.WEEK_4_EXHAUST :
		case StaticSchedule.WEEK_5_EXHAUST : //exhaustive activity
					intent = new Intent(this, ExhaustActivity.class);
					startActivity(intent);
					break;
		case StaticSchedule.WEEK_1_DAY_2 :
		case StaticSchedule.WEEK_1_DAY_3 :
		case StaticSchedule.WEEK_1_DAY_1 :
		case StaticSchedule.WEEK_2_DAY_3 :
		case StaticSchedule.WEEK_2_DAY_2 :
		case StaticSchedule.WEEK_2_DAY_1 :
		case StaticSchedule.WEEK_3_DAY_3 :
		case StaticSchedule.WEEK_3_DAY_2 :
		case StaticSchedule.WEEK_3_DAY_1 :
		case StaticSchedule.WEEK_4_DAY_3 :
		case StaticSchedule.WEEK_4_DAY_2 :
		case StaticSchedule.WEEK_4_DAY_1 :
		case StaticSchedule.WEEK_5_DAY_3 :
		case StaticSchedule.WEEK_5_DAY_2 :
		case StaticSchedule.WEEK_5_DAY_1 :
		case StaticSchedule.WEEK_6_DAY_3 :
		case StaticSchedule.WEEK_6_DAY_2 :
		case StaticSchedule.WEEK_6_DAY_1 : //sessions
				intent = new Intent(this,WeekdayActivity.class);
				startActivity(intent);
		}
	}
	
	@Override
 	protected Dialog onCreateDialog(int id) {
 		Dialog dialog;
 		if (id == NOT_TODAY_DLG) {
 			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(HomeActivity.this);
 			dlgBuilder.setTitle(R.string.attention);
 			dlgBuilder.setMessage(R.string.not_scheduled_today);
 			dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface popupDialog, int buttonId) {
 					startSessionActivity(m_SessionState);
 				}
 	 		});
 			// Cancelable, so back dismisses it without starting the session, unlike pressing OK.
 			dlgBuilder.setCancelable(true);
 			dlgBuilder.setIcon(R.drawable.ic_launcher);
 			dialog = dlgBuilder.create();
 		} else if (id == RESET_DLG) {
 			//It shows an alert to verify intention of reseting activity
 			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(HomeActivity.this);
 			dlgBuilder.setTitle(R.string.warning);
 			dlgBuilder.setMessage(R.string.confirm_reset);
 			dlgBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface popupDialog, int buttonId) {
 					// Resets the stored progress and redraws in place rather than leaving the
 					// screen.
 					StaticSchedule.resetProgress(HomeActivity.this);
 					updateDisplay();
 				}
 	 		});
 			// A null listener makes No simply dismiss the dialog.
 			dlgBuilder.setNegativeButton(R.string.no, null);
 			dlgBuilder.setCancelable(true);
 			dlgBuilder.setIcon(R.drawable.ic_launcher);
 			dialog = dlgBuilder.create();
 		} else {
 			dialog = super.onCreateDialog(id);
 		}
 		return dialog;
 	}
 	
 	public boolean onOptionsItemSelected(MenuItem item) {
 		// Returning true marks the three handled items as consumed; any other item goes to the
 		// default handler.
 		boolean retVal = true;
 		Intent intent = null;
 		String shareMsg = null;
 	    switch (item.getItemId()) {
 	    case R.id.mnu_reset:
 	    	showDialog(RESET_DLG);
 	    	break;
 	    case R.id.mnu_share:
 	    	shareMsg = "https://market.android.com/details?id=com.torsato.pushups";
 	        intent = new Intent(Intent.ACTION_SEND);
 	        intent.setType("text/plain");
 	        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
 	        // If no app can take the chooser, the exception is only printed and the item still
 	        // counts as handled.
 	        try {
 	        	startActivity(Intent.createChooser(intent, getString(R.string.share)));
 	        } catch(ActivityNotFoundException ex) {
 	        	ex.printStackTrace();
 	        }
 	        break;
 	    case R.id.mnu_contact:
 	    	intent = new Intent(Intent.ACTION_SEND);
 	    	intent.setType("text/html");
 	    	
 	    	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@trainer.example"});
 	    	// The subject is the app name plus the installed version from getVersion.
 	    	intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) +" "+ getVersion(this));
 	    	try {
 	    		startActivity(intent);
 	    	} catch(ActivityNotFoundException ex) {
 	    		ex.printStackTrace();
 	    	}
 	    	break;
 	    default :
 	    	retVal = super.onOptionsItemSelected(item);
 	    }
 	    return retVal;
     } 

	
	public static String getVersion(Context ctx) {
		String version;
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback returned when the package lookup fails.
			version = "?.?";
			e.printStackTrace();
		}
		return version;
	}
 	
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		MenuInflater inflater = getMenuInflater();
 		// Inflates the menu whose items onOptionsItemSelected handles.
 		inflater.inflate(R.menu.home_menu, menu);
 		return true;
 	}

}
