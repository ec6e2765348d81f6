/*
 * Runs a version check when a broadcast arrives, then opens either the app's store listing or the
 * main screen. The receiver saves the context and starts an outer worker thread. That thread
 * starts an inner thread, which reads the first line of a remote text file and compares it with a
 * fixed build number. The outer thread sets the weekly-reminder preference, waits for the inner
 * thread, and reads the shared opened flag to decide whether to start the main screen itself.
 */
package com.cynelor.norootvideoscreenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class WeeklyReminder extends BroadcastReceiver {
	
	SharedPreferences prefs;
	Context con;
	/**
	 * Only the inner thread sets this, after it reads and parses a line and starts an activity.
	 * The outer thread reads it after join, which makes the write visible.
	 */
	boolean opened;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The worker threads use this context to start activities after onReceive has returned.
		con=context;
		try {
			System.out.println("Alarm Initiated");
			checkVersions();
		} catch (Exception e) {e.printStackTrace();}
		
	}
	
	
	
	public void checkVersions()
	{
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				try{

					// For example, a published line of "15" differs from 14, so the store page
					// opens. A line of "14" sets the preference and opens the main screen.
					final int currentVersion=14;

					Thread t = new Thread(new Runnable() {
						public void run() {
							try{
								URL url = null;
								try {
									url = new URL("http://updates.example/NoRootVideoScreenRecorder/newest_version.txt");

									BufferedReader in = null;
									try {
										in = new BufferedReader(
												new InputStreamReader(url.openStream()));

										// An empty response gives null, and Integer.valueOf then
										// throws. That exception skips the IOException handler and
										// is printed by the outer catch, leaving opened false.
										String newestVersion = in.readLine();
										Log.i("WeeklyReminder",currentVersion+" "+newestVersion);
										
										// open the store page when the published version differs from this build
										if(currentVersion!=Integer.valueOf(newestVersion))
										{
											Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cynelor.norootvideoscreenrecorder"));
											// This flag is required to start an activity from a
											// receiver context, which is not an activity.
											browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											con.startActivity(browserIntent);
										}
										else
										{
												// update preference
												prefs = PreferenceManager.getDefaultSharedPreferences(con);
												SharedPreferences.Editor edit = prefs.edit();
												edit.putBoolean("prefWeeklyReminder", true);
												edit.commit();	
												
												Intent myIntent = new Intent(con, MainActivity.class);
												myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												con.startActivity(myIntent);
										}
										
										opened=true;
									} catch (IOException e) {

									} finally {
										if(in!=null) in.close();
									}

								} catch (MalformedURLException e1) {
								}
								
								
							}
							catch(Exception e)
							{
								e.printStackTrace();

							}
						}
					});
					t.start();
					
					// update preference
					prefs = PreferenceManager.getDefaultSharedPreferences(con);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean("prefWeeklyReminder", true);
					edit.commit();	
					// The main screen opens only when the check opened none.
					t.join();
					if(opened) return;
					
					Intent myIntent = new Intent(con, MainActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					con.startActivity(myIntent);

				}
				catch(Exception e)
				{
					Log.i("WeeklyReminder",e.toString());
				}
			}
		});
		t.start();

	}

}
