package com.renromex.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.services.UpdateWidgetService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Base of the tests: the app as Robolectric starts it, with the notes loaded afresh, as in a new
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        MiniUtils.sNotes = null;
        MiniUtils.sSelected = null;
    }

    /** Saves a note file as the dialogs do. */
    protected MiniNote note(String title, String text) {
        MiniNote note = new MiniNote(app);
        note.setTitle(title);
        note.setText(text);
        note.writeToFile(app);
        return note;
    }

    /** Runs the UpdateWidgetService commands that the app started, as the system would. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (UpdateWidgetService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    protected ShadowAppWidgetManager widgets() {
        return shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
    }

    protected TextView widgetView(int widgetId, int viewId) {
        return (TextView) widgets().getViewFor(widgetId).findViewById(viewId);
    }
}
