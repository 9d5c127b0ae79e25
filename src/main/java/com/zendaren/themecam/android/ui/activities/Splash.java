/*
 * Shows a splash layout for one second, then opens the snapshot screen and finishes itself. A
 * static handler that holds the activity weakly delivers the delayed message, and onDestroy clears
 * any message still pending.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zendaren.themecam.android.R;

import java.lang.ref.WeakReference;

public class Splash extends Activity {

    /**
     * The handler is created during construction on the UI thread, so it runs its messages on the
     * main looper.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // The empty message is only a one-second timer; handleMessage ignores its contents.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(), 1000);

    }

    @Override
    protected void onDestroy() {
        // A splash left or rotated within the second opens nothing; a recreated one posts anew.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Being static, the handler has no hidden reference to the activity, and the weak reference
     * lets a destroyed splash be collected.
     */
    static class RefreshHandler extends Handler {

        private WeakReference<Splash> activityRef;

        public RefreshHandler(Splash activity) {
            this.activityRef = new WeakReference<Splash>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Splash activity = activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(activity, SnapshotActivity.class);
                activity.startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back does not
                // return to it.
                activity.finish();
            }
        }
    }

}
