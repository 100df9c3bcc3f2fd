package com.renromex.notes.widgets.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.renromex.notes.R;
import com.renromex.notes.ui.notes.NotesActivity;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.editor.EditorActivity;
import com.renromex.notes.widgets.services.UpdateStackWidgetService;

/**
 * Note Stack Widget Provider
 */
public class NoteStackWidgetProvider3x3 extends AppWidgetProvider {

    /**
     * Capture broadcasts
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // These actions come from the fill-in intents of StackRemoteViewsFactory, merged into the
        // broadcast template set in onUpdate.
        if (UpdateStackWidgetService.OPEN_NOTES.equals(intent.getAction())) {
            Intent activity = new Intent(context, NotesActivity.class);
            // NEW_TASK is required to start an activity from a receiver context.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(activity);
        } else if (UpdateStackWidgetService.EDIT_NOTE.equals(intent.getAction())) {
            Intent activity = new Intent(context, EditorActivity.class);
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // pass widget location and quick note position to intent
            activity.setSourceBounds(intent.getSourceBounds());
            // The item position is forwarded. It defaults to -1 when absent, so the editor falls
            // back to the quick note.
            activity.putExtra(EditorActivity.INTENT_POSITION,
                    intent.getIntExtra(EditorActivity.INTENT_POSITION, -1));

            context.startActivity(activity);
        }

        // Passing every broadcast on lets the base class turn standard widget broadcasts into
        // onUpdate and related callbacks.
        super.onReceive(context, intent);
    }

    /**
     * Update widget
     *
     * @param context context
     * @param appWidgetManager appWidgetManager
     * @param appWidgetIds appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Below API 11 the stack widget is left untouched.
        if (!MiniUtils.checkVersion()) {
            return;
        }

        // Here we setup the intent which points to the UpdateStackWidgetService which will
        // provide the views for this collection.
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, UpdateStackWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_stack);

            // setup remote adapter
            if (MiniUtils.checkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                // API 14 and higher use the two-argument form. API 11 to 13 need the widget id
                // overload.
                rv.setRemoteAdapter(R.id.stack_view, intent);
            } else {
                rv.setRemoteAdapter(appWidgetIds[i], R.id.stack_view, intent);
            }

            // The empty view is displayed when the collection has no items. It should be a sibling
            // of the collection view.
            rv.setEmptyView(R.id.stack_view, R.id.empty_view);

            // setup empty view press
            Intent editorIntent = new Intent(context, EditorActivity.class);
            // The empty view opens the editor with no position extra, so it edits the quick note
            // or creates one.
            PendingIntent editorPendingIntent = PendingIntent.getActivity(context, 0,
                    editorIntent, 0);
            rv.setOnClickPendingIntent(R.id.empty_view, editorPendingIntent);

            // here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            Intent broadcastIntent = new Intent(context, NoteStackWidgetProvider3x3.class);
            // FLAG_UPDATE_CURRENT with request code 0 gives every widget instance the same
            // broadcast template.
            PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(context, 0,
                    broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.stack_view, broadcastPendingIntent);
            // Each widget id gets its own RemoteViews, with its id embedded in the adapter intent
            // data.
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        // The base implementation runs after all widgets are set up.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
