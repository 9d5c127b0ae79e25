/*
 * Counts crashes instead of forwarding reports: ACRA calls send with each report, which ignores
 * the report data and adds one to an integer in the default shared preferences.
 */
package com.zendaren.themecam.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendaren.themecam.android.utils.Constants;

import org.acra.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashHandler implements ReportSender {
	private Context mContext;
	
	public CrashHandler(Context context){
		mContext=context;
	}

	@Override
	public void send(CrashReportData crashReportData) throws ReportSenderException {
		//we wanna hold number of crashes
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing count starts at 0, so the first crash stores 1.
		int numberOfCrashes=pref.getInt(Constants.PREFERENCES_CRASH_COUNT, 0);
		numberOfCrashes++;
		// commit writes synchronously, so the count is saved before a crashing process exits.
		pref.edit().putInt(Constants.PREFERENCES_CRASH_COUNT, numberOfCrashes).commit();
	}

}
