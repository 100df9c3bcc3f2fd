package com.renromex.notes.dashclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.ui.notes.NotesActivity;

/**
 * DashClock extension that shows the note whose file name is stored under pref_note_file in the
 * default preferences, or a placeholder when no file name is set.
 */
public class NotesExtension extends DashClockExtension {

    public static final String INTENT_REFRESH = "com.renromex.notes.dashclock.REFRESH";
    public static final String REFRESH_REASON = "com.renromex.notes.dashclock.REFRESH_REASON";

    private ChangeReceiver mChangeReceiver;
    private ExtensionData mExtensionData;

    public static void updateDashClock(Context context) {
        // Tell the dashclock to reload the shown note.
        final Intent i = new Intent(NotesExtension.INTENT_REFRESH);
        // A content change makes onUpdateData reload the note from its file before publishing.
        i.putExtra(NotesExtension.REFRESH_REASON, UPDATE_REASON_CONTENT_CHANGED);
        // This is a local broadcast, so only receivers in this process see it, such as the one
        // registered in onInitialize.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set click panel intent
        Intent click_intent = new Intent(this, NotesActivity.class);
        // The click intent is started from outside this app's activity stack, so it needs a new
        // task.
        click_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mExtensionData = new ExtensionData()
                .visible(true)
                .clickIntent(click_intent);
    }

    @Override
    protected void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);

        /* Load the data */
        loadNote();
        // The note was loaded just above, so the initial reason only publishes it.
        onUpdateData(UPDATE_REASON_INITIAL);

        // Register receiver
        if (mChangeReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IntentFilter filter = new IntentFilter(NotesExtension.INTENT_REFRESH);
        mChangeReceiver = new ChangeReceiver();

        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (mChangeReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onUpdateData(int reason) {
        // A manual update is ignored. Nothing is reloaded or published.
        if (reason == UPDATE_REASON_MANUAL)
            return;

        // Reason sent by updateDashClock: reload the note
        if (reason == UPDATE_REASON_CONTENT_CHANGED) {
            loadNote();
        }

        //Publish data to dashclock
        publishUpdate(mExtensionData);
    }

    private void setData(MiniNote note) {
        String title, text;
        int resId;
        // With no note, fall back to the app name, the no-note text and the default icon.
        if (note != null) {
            title = note.getTitle();
            text = note.getText();
            resId = note.getIcon();
        } else {
            title = getString(R.string.app_name);
            text = getString(R.string.no_note);
            resId = R.drawable.icon_note;
        }

        mExtensionData.status(title);
        mExtensionData.expandedTitle(title);
        mExtensionData.expandedBody(text);
        mExtensionData.icon(resId);
    }

    private void loadNote() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        String fileName = sp.getString(getString(R.string.pref_note_file), "");
        // An empty or missing preference means no note is chosen.
        if (fileName.length() > 0) {
            setData(MiniNote.readFromFile(this, fileName));

        } else {
            setData(null);
        }
    }

    /***
     * Broadcast receiver for events that should refresh DashClock data.
     */
    private class ChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing reason reads as unknown, which republishes the cached data without
            // reloading it.
            int reason = intent.getExtras().getInt(REFRESH_REASON, UPDATE_REASON_UNKNOWN);
            onUpdateData(reason);
        }
    }
}
