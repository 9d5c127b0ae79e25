/*
 * Specializes the shared camera application for one theme by giving it its own crash-report form
 * key and analytics tracker code.
 */
package com.zendaren.themecam.android.football;

import com.zendaren.themecam.android.ThemeCamApplication;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class FootballCamApplication extends ThemeCamApplication {

	@Override
	public String getGoogleAnalyticsTrackerCode() {
		return "YOUR_GA_TRACKER_CODE";
	};
	
}
