package com.renromex.notes.widgets.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.renromex.notes.widgets.services.UpdateWidgetService;

/**
 * Note Widget Provider
 */
public class NoteWidgetProvider3x2 extends AppWidgetProvider {

    /**
     * Update app widget
     * @param context context
     * @param appWidgetManager appWidgetManager
     * @param appWidgetIds appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds is ignored. The service redraws every normal and wide widget at once, so
        // one call refreshes all sizes.
        UpdateWidgetService.updateWidgets(context);
    }
}
