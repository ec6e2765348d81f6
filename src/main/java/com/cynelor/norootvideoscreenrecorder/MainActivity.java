/*
 * Schedules a wake-up alarm that broadcasts to WeeklyReminder every seven days, first firing one
 * week after the activity is created; the activity sets no layout.
 */
package com.cynelor.norootvideoscreenrecorder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long week=7*AlarmManager.INTERVAL_DAY;
		PendingIntent pi=PendingIntent.getBroadcast(this, 0, new Intent(this, WeeklyReminder.class), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
		// An alarm with an equal PendingIntent replaces the earlier one, so re-creating the
		// activity restarts the week rather than stacking alarms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+week, week, pi);
	}
}
