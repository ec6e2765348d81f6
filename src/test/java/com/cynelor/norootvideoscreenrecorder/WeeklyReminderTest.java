/*
 * Robolectric tests that start MainActivity, fire its weekly alarm by hand, and check what
 * WeeklyReminder opens for a given published version text. check serves that text through
 * UpdateServer and routes HTTP to it with proxy properties. It then polls until no thread stack
 * shows a WeeklyReminder nested class and at least one activity start was recorded.
 */
package com.cynelor.norootvideoscreenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class WeeklyReminderTest {

	static final String MAIN=MainActivity.class.getName();

	List<String> check(String published) throws Exception {
		Path folder=Files.createTempDirectory("updates");
		// The server resolves the request path against the folder, so this file answers a request
		// for /NoRootVideoScreenRecorder/newest_version.txt.
		Path file=folder.resolve("NoRootVideoScreenRecorder/newest_version.txt");
		Files.createDirectories(file.getParent());
		Files.writeString(file, published);
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		HttpServer server=UpdateServer.start(0, folder);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", ""+server.getAddress().getPort());
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		ScheduledAlarm alarm=shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(7*AlarmManager.INTERVAL_DAY, alarm.interval);
		// Sending the PendingIntent directly stands in for the week-long wait, and idling the main
		// looper delivers the broadcast.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		List<String> started=new ArrayList<>();
		// Up to 500 polls of 20 ms, about ten seconds, before giving up with whatever was
		// recorded.
		for(int n=0; n<500; n++) {
			Thread.sleep(20);
			boolean running=Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("WeeklyReminder$");
			for(Intent i; (i=shadowOf(activity.getApplication()).getNextStartedActivity())!=null; )
				started.add(i.getComponent()!=null ? i.getComponent().getClassName() : i.getAction()+" "+i.getData());
			if(!running && !started.isEmpty()) break;
		}
		server.stop(0);
		return started;
	}

	@Test
	public void otherVersionOpensStorePage() throws Exception {
		// The tests treat "14" as the installed version, so "15" counts as a newer release.
		assertEquals(Arrays.asList(Intent.ACTION_VIEW+" https://play.google.com/store/apps/details?id=com.cynelor.norootvideoscreenrecorder"), check("15"));
	}

	@Test
	public void sameVersionOpensMainActivityOnce() throws Exception {
		assertEquals(Arrays.asList(MAIN), check("14"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("prefWeeklyReminder", false));
	}

	@Test
	public void unreadableVersionOpensMainActivityOnce() throws Exception {
		assertEquals(Arrays.asList(MAIN), check("abc"));
	}
}
