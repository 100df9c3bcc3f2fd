package com.renromex.notes.widgets.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.renromex.notes.R;
import com.renromex.notes.widgets.providers.NoteStackWidgetProvider3x3;

/**
 * Note Remote Stack View Service.
 * Here we get and setup RemoteViewsFactory for UpdateStackWidgetService
 */
public class UpdateStackWidgetService extends RemoteViewsService {

    /**
     * Intent to open notes
     */
    public static final String OPEN_NOTES = "com.renromex.notes.OPEN_NOTES";

    /**
     * Intent to edit notes
     */
    public static final String EDIT_NOTE = "com.renromex.notes.EDIT_NOTE";

    /**
     * Intent item identifier extra
     */
    public static final String EXTRA_ITEM = "com.renromex.notes.EXTRA_ITEM";

    /**
     * Update app widgets
     * @param context context
     */
    public static void updateWidgets(Context context) {
        // Obtain appropriate widget and update it.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // This covers every instance of the stack provider. With none placed the array is empty
        // and nothing is notified.
        int[] widgetsIds = appWidgetManager.getAppWidgetIds(new ComponentName(
                context.getApplicationContext(), NoteStackWidgetProvider3x3.class));

        // ask the system to reload the stack view data
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetsIds, R.id.stack_view);
    }

    /**
     * Get new list remote views factory
     * @param intent intent
     * @return RemoteViewsFactory
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request builds a fresh factory, which rereads the widget colors.
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
