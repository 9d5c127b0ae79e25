/*
 * Base screen for the camera app that holds its shared services: analytics tracking, a slide-out
 * menu with help and about dialogs, storage-folder helpers and preferences. onCreate starts an
 * analytics session only in non-debuggable builds. It also reads the preferences and binds the
 * menu, so the helpers that use them only work after it has run. The tracking methods become
 * no-ops when there is no session. Key handling routes the menu and back keys to the slide-out
 * menu.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ThemeCamApplication;

import java.io.File;

public class Main extends FragmentActivity {

    /**
     * getClass() resolves to the runtime subclass, so each subclass logs under its own simple
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    private static final int REQUEST_CODE_SELECT_IMAGE = 1;

    private SharedPreferences preferences;

    private LinearLayout menu;

    /**
     * Stays null in debuggable builds, and every tracking method checks it, so nothing is sent
     * there.
     */
    private GoogleAnalyticsTracker tracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if (!((ThemeCamApplication) getApplication()).isDebuggable()) {
            tracker = GoogleAnalyticsTracker.getInstance();
            tracker.startNewSession(((ThemeCamApplication) getApplication()).getGoogleAnalyticsTrackerCode(), this);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // These lookups assume the current layout has views with the ids menu, menu_help and
        // menu_about; a missing one makes the listener calls below fail.
        menu = (LinearLayout) findViewById(R.id.menu);

        findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click; its close button dismisses it.
                final Dialog helpDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
                helpDialog.setContentView(R.layout.text_dialog);

                ((TextView) helpDialog.findViewById(R.id.text)).setText(R.string.help_text);

                helpDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        helpDialog.dismiss();
                    }
                });

                helpDialog.show();
                // Flips the menu's visibility, so a menu that was open is hidden once the dialog
                // appears.
                toggleMenu();
            }
        });
        findViewById(R.id.menu_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog aboutDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
                aboutDialog.setContentView(R.layout.about);
                TextView aboutText = (TextView) aboutDialog.findViewById(R.id.text);
                Button legalNotice = (Button) aboutDialog.findViewById(R.id.legal_notice);
                // The legal-notice button closes the about dialog and opens a text dialog with the
                // notice in its place.
                legalNotice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        aboutDialog.dismiss();
                        final Dialog helpDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
                        helpDialog.setContentView(R.layout.text_dialog);

                        ((TextView) helpDialog.findViewById(R.id.text)).setText(R.string.legal_notice_text);

                        helpDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                helpDialog.dismiss();
                            }
                        });

                        helpDialog.show();
                    }
                });

                aboutDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        aboutDialog.dismiss();
                    }
                });

                aboutText.setText(getAbouttext());
                aboutDialog.show();
                toggleMenu();
            }
        });

    }

    public void trackPageView(String path) {
        if (tracker != null) {
            tracker.trackPageView(path);
            // Dispatching after each event sends queued hits right away instead of waiting for a
            // later dispatch.
            tracker.dispatch();
        }
    }

    public void trackUserAction(String action, String label) {
        if (tracker != null) {
            tracker.trackEvent("UserAction", action, label, 0);
            tracker.dispatch();
        }
    }

    // Each distinct error is reported only once per installation
    public void trackError(String action, String label) {
        if (tracker != null) {
            // The flag key joins action and label, for example trackError("SaveImage", "oom") sets
            // ERROR_SaveImage_oom. isNew is true when that pair was already reported, so later
            // calls send nothing. Flags are only written while a tracker exists.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isNew = pref.getBoolean("ERROR_" + action + "_" + label, false);
            if (!isNew) {
                pref.edit().putBoolean("ERROR_" + action + "_" + label, true).commit();
                tracker.trackEvent("Error", action, label, 0);
                tracker.dispatch();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tracker != null) {
            // Closes the session opened in onCreate.
            tracker.stopSession();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing zero for both animations turns off the transition when the screen starts and
        // when it finishes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected String getAbouttext() {
        // Builds about_text_1 + " " + versionName + about_text_2; if the package lookup fails, the
        // space and the version are both left out.
        StringBuffer text = new StringBuffer(getString(R.string.about_text_1));
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            text.append(" ");
            text.append(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        text.append(getString(R.string.about_text_2));
        return text.toString();
    }
    
    public File getCache() {
        File cache = null;
        // On API level 7 (ECLAIR_MR1) and below, the cache path is built by hand under external
        // storage, and only while that storage is mounted. Newer levels use getExternalCacheDir,
        // which may return null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File root = Environment.getExternalStorageDirectory();
                cache = new File(root, "/Android/data/com.zendaren.mobile.framework.android.CarnivalCam/cache/");
            }
        } else {
            cache = getExternalCacheDir();
        }
        if (cache == null) {
            // Falls back to a private app directory whenever no external cache was found.
            cache = getDir("cache", MODE_PRIVATE);
        }
        return cache;
    }
    
    /**
     * Returns null when external storage is not mounted or its root is null. Otherwise it returns
     * the app's picture folder under the root.
     */
    public File getExternalPictureFolder() {
        File folder = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                File root = Environment.getExternalStorageDirectory();
                if (root == null) {
                    return folder;
                }

                folder = new File(root, "/Pictures/CarnivalCam");
            } else {
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
                if (root == null) {
                    return folder;
                }
                folder = new File(root, "/CarnivalCam");
            }
            // mkdirs creates any missing parent folders and leaves an existing folder as it is.
            folder.mkdirs();
        }
        
        return folder;
    }
    
    public File getExternalRootFolder() {
        return Environment.getExternalStorageDirectory();
    }
    

    protected void setMenuBackground() {
        // LayoutInflater takes a factory only once, so calling this method a second time on the
        // same inflater throws IllegalStateException.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Only the system options-menu item view, matched by its internal class name, is
                // restyled here.
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
                    try {
                        LayoutInflater li = getLayoutInflater();
                        final View view = li.createView(name, null, attrs);

                        // Styling is posted so that it runs after the current inflation returns,
                        // not during it.
                        new Handler().post(new Runnable() {
                            public void run() {
                                view.setBackgroundResource(R.drawable.button_selector);
                                ((TextView) view).setTextColor(Color.WHITE);
                                ((TextView) view).setTextSize(18f);
                            }
                        });

                        return view;
                    } catch (InflateException e) {
                    } catch (ClassNotFoundException e) {
                    }
                }
                // Returning null makes the inflater create the view itself, which happens for
                // every other view and when creation fails.
                return null;
            }
        });
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void saveStringPreference(String key, String value) {
        // commit writes synchronously; getPreferences returns null until onCreate has run.
        getPreferences().edit().putString(key, value).commit();
    }

    public void toggleMenu() {
        if (menu.getVisibility() == LinearLayout.VISIBLE) {
            menu.setVisibility(LinearLayout.GONE);
        } else {
            menu.setVisibility(LinearLayout.VISIBLE);
        }
    }

    public void closeMenu() {
        menu.setVisibility(LinearLayout.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The menu key toggles the menu, and back closes the menu only while it is visible;
        // otherwise back keeps its default behavior. The search key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenu();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && menu.getVisibility() == LinearLayout.VISIBLE) {
            closeMenu();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    public String getTAG() {
        return TAG;
    }

    public LinearLayout getMenu() {
        return menu;
    }
}
