/*
 * Saves an edited image off the UI thread and shows a wait dialog until the save ends. Subclasses
 * release their bitmaps in destroyBitmaps before the save starts and get them back in
 * restoreBitmaps afterwards. A null result from the background step means the save ran out of
 * memory, and the task then shows an error dialog instead of calling postExecute. The activity is
 * held only weakly, so a pending task does not keep a closed screen in memory.
 */
package com.zendaren.themecam.android.tasks;

import android.os.AsyncTask;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.ui.dialogs.OOMDialog;
import com.zendaren.themecam.android.ui.dialogs.WaitDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class SaveImageAsyncTask extends AsyncTask<File, Integer, String> {

	private WeakReference<EditPictureActivity> activityRef;
	private WaitDialog dialog;
	
	public SaveImageAsyncTask(EditPictureActivity activity) {
		this.activityRef = new WeakReference<EditPictureActivity>(activity);
	}
	
	@Override
	protected void onPreExecute() {
		// Called before the activity check, so bitmaps are released even when no dialog can be
		// shown.
		destroyBitmaps();
		
		EditPictureActivity activity = activityRef.get();
		if (activity != null) {
			dialog = WaitDialog.newInstance(activity.getString(R.string.saving));
			dialog.show(activity.getSupportFragmentManager(), "wait");
		}
	}
	
	@Override
	protected String doInBackground(File... outputFile) {
		String saveHandle = null;
		EditPictureActivity activity = activityRef.get();
		if (activity != null) {
			try {
				// Only the first file passed to execute is used.
				saveHandle = activity.composeImage(activity, outputFile[0]);
			} catch (OutOfMemoryError o) {
				// Catching the error makes the task return null, which onPostExecute treats as the
				// out-of-memory case.
				System.out.println("OOM");
				activity.trackError("SaveImage", "oom");
			}
		}
		
    	return saveHandle;
    }

    @Override
	protected void onPostExecute(String path) {
		EditPictureActivity activity = activityRef.get();
		if (activity != null) {
			try {
				// commitAllowingStateLoss lets the dialog be removed even after the activity has
				// saved its state; if the transaction still throws IllegalStateException, the
				// error is tracked and not rethrown.
				activity.getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
			} catch (IllegalStateException e) {
				activity.trackError("SaveImageAsyncTask->onPostExecute->removeDialog", e.getMessage());
			}
			
			if (path != null) {
			    postExecute(path);
			} else {
			    OOMDialog errorDialog = new OOMDialog();
			    errorDialog.show(activity.getSupportFragmentManager(), "error");
			}
			// Runs only while the activity is still reachable, after the success or error path.
			restoreBitmaps();
		}
	}
	
	public abstract void postExecute(String path);
	public abstract void destroyBitmaps();
	public abstract void restoreBitmaps();

}
