/*
 * Application base class that sets up ACRA crash reporting only in non-debuggable builds,
 * attaching a CrashHandler so each report raises the stored crash count; subclasses supply an
 * analytics tracker code.
 */
package com.zendaren.themecam.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public abstract class ThemeCamApplication extends Application {
    private boolean debuggable = false;

    @Override
    public void onCreate() {
        // A nonzero bit test means the app is debuggable, which skips reporting and makes
        // isDebuggable return true.
        debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

		if (!debuggable){
			//this is for acra report
			ACRA.init(this);
			ErrorReporter.getInstance().addReportSender(new CrashHandler(this));
		}

        super.onCreate();
        Log.d("CarnivalCamApplication", "debuggable=" + debuggable);
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public abstract String getGoogleAnalyticsTrackerCode();
}
