package com.renromex.notes.widgets.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.renromex.notes.R;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.editor.EditorActivity;

/**
 * Stack Remote Views Factory
 */
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Context context
     */
    private Context mContext;

    /**
     * Foreground color
     */
    private int mForeground;

    /**
     * Background color
     */
    private int mBackground;

    /**
     * Image color
     */
    private int mImage;

    /**
     * New intent context
     *
     * @param context    Application Context
     * @param intent     intent
     */
    public StackRemoteViewsFactory(Context context, Intent intent) {
        // Holding the application context keeps the factory from holding on to the service.
        mContext = context.getApplicationContext();
        // Colors are read here and again on every data change, so a preference change reaches
        // the items once the widgets are updated.
        refreshSettings();
    }

    /**
     * on create
     */
    @Override
    public void onCreate() {
        // Notes are loaded here, not in the constructor. getCount and getViewAt rely on sNotes
        // being non-null after this.
        MiniUtils.initialize(mContext);
    }

    /**
     * Return how many items are in the widget view
     * @return number of items
     */
    @Override
    public int getCount() {
        // The count follows the shared static list, which EditorActivity also adds to.
        return MiniUtils.sNotes.size();
    }

    /**
     * Returns RemoteViews for the given position
     * @param position position
     * @return RemoteViews
     */
    @Override
    public RemoteViews getViewAt(int position) {
        // This guards against a call arriving after the list has become empty.
        if (getCount() == 0) {
            return null;
        }

        // Construct a remote views item based on the app widget item XML file,
        // and set the text based on the position.
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item_normal);

        // these fillInIntents will be filled in in PendingIntentTemplate
        // on NoteStackWidgetProvider
        Intent openNotesIntent = new Intent(UpdateStackWidgetService.OPEN_NOTES);
        // Every item uses the same action, and only the position extra tells the provider which
        // note to edit.
        Intent editNoteIntent = new Intent(UpdateStackWidgetService.EDIT_NOTE);

        // now sets note position in editNoteIntent
        editNoteIntent.putExtra(EditorActivity.INTENT_POSITION, position);

        // set fill in intent for layout
        rv.setOnClickFillInIntent(R.id.widget_layout, openNotesIntent);

        // set fill in intent for icon
        rv.setOnClickFillInIntent(R.id.widget_icon, openNotesIntent);
        // Icon, title and text are all read from sNotes at the same position.
        rv.setImageViewResource(R.id.widget_icon, MiniUtils.sNotes.get(position).getIcon());

        // selected dash color
        rv.setInt(R.id.widget_icon, "setColorFilter", mImage);

        // set fill in intent for title
        rv.setOnClickFillInIntent(R.id.widget_title, openNotesIntent);
        rv.setTextViewText(R.id.widget_title, MiniUtils.sNotes.get(position).getTitle());
        rv.setTextColor(R.id.widget_title, mForeground);

        // set fill in intent for text
        rv.setOnClickFillInIntent(R.id.widget_text, editNoteIntent);
        rv.setTextViewText(R.id.widget_text, MiniUtils.sNotes.get(position).getText());
        rv.setTextColor(R.id.widget_text, mForeground);

        // background color
        rv.setInt(R.id.widget_layout, "setBackgroundColor", mBackground);

        return rv;
    }

    /**
     * get view for loading other view
     * @return RemoteViews
     */
    @Override
    public RemoteViews getLoadingView() {
        // Returning null leaves the loading view to the default.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // All items share the single widget_item_normal layout.
        return 1;
    }

    /**
     * Get item id for position
     * @param position position
     * @return item's position
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when notes are inserted before it.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * On widget data set changed
     */
    @Override
    public void onDataSetChanged() {
        refreshSettings();
    }

    /**
     * On widget destroy
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Refresh settings
     */
    private void refreshSettings() {
        // get shared preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The color defaults come from resources when the preferences are unset.
        Resources res = mContext.getResources();

        // set colors
        mForeground = sp.getInt(res.getString(R.string.pref_widget_foreground),
                res.getColor(R.color.black));

        mBackground = sp.getInt(res.getString(R.string.pref_widget_background),
                res.getColor(R.color.white_translucent));

        mImage = sp.getInt(res.getString(R.string.pref_widget_image),
                res.getColor(R.color.dash));
    }
}
