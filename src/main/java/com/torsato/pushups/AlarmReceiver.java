package com.torsato.pushups;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm receiver that will be notified by alarmManager that it's time to make some noise. The alarmManager will send a broadcast when it's time for the receiver to be notified.
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	private static final int PUSHUP_NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is cleared first because the alarm that fired is spent, so the stored state
		// must not claim one is still pending.
		StaticSchedule.storeIsAlarmSet(context, false);
		AlarmReceiver.setNotification(context, R.drawable.notification, context.getString(R.string.workout_day), context.getString(R.string.app_name), context.getString(R.string.today_workout));
	}
	
	/**
	 * Use this method to remove the notification when it is no longer needed.
	 * @param ctx calling context of the application
	 */
	public static void clearIcons(Context ctx) {
		NotificationManager notifyMgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by the shared id, so it removes whichever notification setNotification last
		// posted.
		notifyMgr.cancel(PUSHUP_NOTIFICATION_ID);
	}
	
	/**
	 * Cancel the last alarm that was registered. Also remove the alarm from the preferences.
	 * @param ctx The calling context
	 */
	public static void cancelAlarm(Context ctx) {
		AlarmManager alarmMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		// The intent and request code 0 must match those used when scheduling, or the system finds
		// no pending intent to cancel.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		
		alarmMgr.cancel(alarmIntent);
		StaticSchedule.storeIsAlarmSet(ctx, false);
	}
	
	/**
	 * Every call reuses one notification id, so a new notification replaces the previous one
	 * rather than stacking.
	 */
	public static void setNotification(Context ctx, int icon, String tickerText,
			String contentTitle, String contentText) {	
		NotificationManager notifyMgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(ctx, HomeActivity.class);

		//Bring the home activity to the top of its task, starting a new task if needed.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(ctx, contentTitle, contentText, contentIntent);
		// DEFAULT_ALL turns on the default sound, vibration and lights together.
		notification.defaults = Notification.DEFAULT_ALL;

		notifyMgr.notify(PUSHUP_NOTIFICATION_ID, notification);
	}
}
