package com.renromex.notes.widgets.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.ui.notes.NotesActivity;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.editor.EditorActivity;
import com.renromex.notes.widgets.providers.NoteWidgetProvider2x2;
import com.renromex.notes.widgets.providers.NoteWidgetProvider2x3;
import com.renromex.notes.widgets.providers.NoteWidgetProvider3x2;
import com.renromex.notes.widgets.providers.NoteWidgetProvider3x3;

import timber.log.Timber;

/**
 * Update Widget Service
 */
public class UpdateWidgetService extends Service {

    /**
     * Intent to swipe left
     */
    private static final String INTENT_LEFT = "com.renromex.notes.widgets.LEFT";

    /**
     * Intent to swipe right
     */
    private static final String INTENT_RIGHT = "com.renromex.notes.widgets.RIGHT";

    /**
     * Normal Widgets
     */
    private static final Class<?>[] WIDGETS_NORMAL = {
            NoteWidgetProvider2x2.class,
            NoteWidgetProvider2x3.class
    };

    /**
     * Wide Widgets
     */
    private static final Class<?>[] WIDGETS_WIDE = {
            NoteWidgetProvider3x2.class,
            NoteWidgetProvider3x3.class
    };

    /**
     * Note title
     */
    private String mTitle;

    /**
     * Note text
     */
    private String mText;

    /**
     * Note Icon id
     */
    private int mIconId;

    /**
     * Foreground color
     */
    private int mForeground;

    /**
     * Background color
     */
    private int mBackground;

    /**
     * Icon color
     */
    private int mImage;

    /**
     * Note alpha
     */
    private int mAlpha;

    /**
     * Update widget
     *
     * @param context context
     */
    public static void updateWidgets(Context context) {
        // All redraws go through onStartCommand. A plain intent has no action, so the direction is
        // 0 and the current note is shown again.
        context.startService(new Intent(context, UpdateWidgetService.class));
    }

    /**
     * on bind
     *
     * @param intent intent
     * @return IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * on start command
     *
     * @param intent intent
     * @param flags flags
     * @param startId startId
     * @return integer command
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is returned early without reading notes or touching widgets.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // loadNote reads sNotes, so the list must be initialized first.
        MiniUtils.initialize(this);

        // get intent action
        String action = intent.getAction();

        // -1 shows the previous note, 1 the next, and 0 the current one.
        int direction;
        if (INTENT_LEFT.equals(action)) {
            direction = -1;
        } else if (INTENT_RIGHT.equals(action)) {
            direction = 1;
        } else {
            direction = 0;
        }

        // refresh notes and widgets
        refreshSettings();
        // refreshSettings and loadNote fill the fields getRemoteViews reads, so both must run
        // before refreshWidgets.
        loadNote(direction);
        refreshWidgets(R.layout.widget_layout_normal, WIDGETS_NORMAL);
        refreshWidgets(R.layout.widget_layout_wide, WIDGETS_WIDE);

        // stop service
        this.stopSelf();
        // All work above is synchronous, so the service can stop as soon as it is done.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Refresh app widgets
     */
    private void refreshWidgets(int layout, Class<?>[] list) {
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());

        // Both provider classes in a list share one layout.
        for (Class<?> element : list) {
            int[] widgetIds = manager.getAppWidgetIds(new ComponentName(getApplicationContext(),
                    element));

            // Each provider class gets freshly built views. An empty id array updates nothing.
            manager.updateAppWidget(widgetIds, getRemoteViews(layout));
        }
    }

    /**
     * Gets remote views by layout and sets data for it
     *
     * @param layout layout id
     * @return RemoteViews
     */
    private RemoteViews getRemoteViews(int layout) {
        // get remote view and setup its values
        RemoteViews views = new RemoteViews(getPackageName(), layout);

        // intent to open notes activity
        Intent intentOpen = new Intent(this, NotesActivity.class);
        intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags reuses any matching PendingIntent unchanged. Open and edit
        // target different activities, so they stay distinct.
        PendingIntent open = PendingIntent.getActivity(getApplicationContext(), 0, intentOpen, 0);

        // intent to open editor dialog
        Intent intentEdit = new Intent(getApplicationContext(), EditorActivity.class);
        intentEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent edit = PendingIntent.getActivity(getApplicationContext(), 0, intentEdit, 0);

        // intent to swap note to left
        Intent intentLeft = new Intent(getApplicationContext(),
                UpdateWidgetService.class);
        intentLeft.setAction(INTENT_LEFT);
        // Left and right differ only by action. That difference alone keeps the two PendingIntents
        // from merging, since both use request code 0.
        PendingIntent left = PendingIntent.getService(getApplicationContext(), 0,
                intentLeft, PendingIntent.FLAG_UPDATE_CURRENT);

        // intent to swap note to right
        Intent intentRight = new Intent(getApplicationContext(),
                UpdateWidgetService.class);
        intentRight.setAction(INTENT_RIGHT);
        PendingIntent right = PendingIntent.getService(getApplicationContext(), 0,
                intentRight, PendingIntent.FLAG_UPDATE_CURRENT);

        // set onClick intents
        views.setOnClickPendingIntent(R.id.widget_layout, open);
        views.setOnClickPendingIntent(R.id.widget_text, edit);
        views.setOnClickPendingIntent(R.id.widget_left, left);
        views.setOnClickPendingIntent(R.id.widget_right, right);

        // setting background and alpha
        views.setInt(R.id.widget_background, "setColorFilter", mBackground);
        // Transparency comes from mAlpha on the image view, because the color filter itself is
        // opaque.
        views.setInt(R.id.widget_background, "setAlpha", mAlpha);

        // setting left/right buttons
        views.setInt(R.id.widget_left, "setColorFilter", mForeground);
        views.setInt(R.id.widget_left, "setAlpha", mAlpha);

        views.setInt(R.id.widget_right, "setColorFilter", mForeground);
        views.setInt(R.id.widget_right, "setAlpha", mAlpha);

        // setting icon and selected dash color
        views.setImageViewResource(R.id.widget_icon, mIconId);
        views.setInt(R.id.widget_icon, "setColorFilter", mImage);

        // setting title
        views.setTextViewText(R.id.widget_title, mTitle);
        views.setTextColor(R.id.widget_title, mForeground);

        // setting text
        views.setTextViewText(R.id.widget_text, mText);
        views.setTextColor(R.id.widget_text, mForeground);

        return views;
    }

    /**
     * Refresh settings
     */
    private void refreshSettings() {
        // get shared preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Resources res = getResources();

        mForeground = sp.getInt(res.getString(R.string.pref_widget_foreground),
                res.getColor(R.color.black));

        mBackground = sp.getInt(res.getString(R.string.pref_widget_background),
                res.getColor(R.color.white_translucent));

        mImage = sp.getInt(res.getString(R.string.pref_widget_image),
                res.getColor(R.color.dash));

        // Alpha is read before opacity is forced: 0x80FFFFFF gives mAlpha 128 and mBackground
        // 0xFFFFFFFF.
        mAlpha = Color.alpha(mBackground);

        // alpha is applied separately, so the background color is made opaque
        mBackground |= 0xff000000;
    }

    /**
     * Load note from file
     */
    private void loadNote(int direction) {
        // get preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // get widget note
        String widget = sp.getString(getString(R.string.pref_widget_file), "");
        // note stays null only when the list is empty.
        MiniNote note = null;

        // if list is single just load it
        if (MiniUtils.sNotes.size() == 1) {
            // With a single note the direction is ignored.
            note = MiniUtils.sNotes.get(0);
        } else if (MiniUtils.sNotes.size() > 1) {
            // else find next note on list
            int index = 0;
            // This is a linear search by file name. If nothing matches, index ends at size: with 3
            // notes, direction 0 gives 3, which wraps to 0, and -1 gives 2, the last note.
            while (index < MiniUtils.sNotes.size()) {
                if (MiniUtils.sNotes.get(index).getFileName().equals(widget)) {
                    break;
                }
                ++index;
            }

            // go to next note
            index += direction;

            // handle border cases
            if (index < 0) {
                // Going left from the first note wraps to the last.
                index = MiniUtils.sNotes.size() - 1;
            } else if (index >= MiniUtils.sNotes.size()) {
                // Going right from the last note wraps to the first.
                index = 0;
            }

            // load new note
            note = MiniUtils.sNotes.get(index);
        }

        // set shared preferences
        SharedPreferences.Editor ed = sp.edit();
        if (note != null) {
            mTitle = note.getTitle();
            mText = note.getText();
            mIconId = note.getIcon();
            // The shown note is stored so the next swipe and EditorActivity start from it.
            ed.putString(getString(R.string.pref_widget_file), note.getFileName());
        } else {
            mTitle = getString(R.string.title_activity_main);
            mText = getString(R.string.no_note);
            mIconId = R.drawable.icon_note;
            // With no notes the preference is cleared, so the editor creates a new note.
            ed.remove(getString(R.string.pref_widget_file));
        }
        // commit writes synchronously, before the service stops.
        ed.commit();

        Timber.d(note != null ? note.getFileName() : "no file");
    }
}
