/*
 * Checks the note widgets: both placed widgets show the note named by the widget-file preference,
 * and the left and right arrows step through MiniUtils.sNotes with wrap-around, changing the note
 * every placed widget shows. An arrow click starts service commands, which click() runs as the
 * system would.
 */
package com.renromex.notes.widgets;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.providers.NoteWidgetProvider2x2;
import com.renromex.notes.widgets.providers.NoteWidgetProvider3x3;

import org.junit.Test;

public class NoteWidgetTest extends AppTest {

    private String title(int widgetId) {
        return widgetView(widgetId, R.id.widget_title).getText().toString();
    }

    private String noteTitle(int index) {
        return MiniUtils.sNotes.get(index).getTitle();
    }

    private void click(int widgetId, int viewId) {
        widgets().getViewFor(widgetId).findViewById(viewId).performClick();
        runStartedServices();
    }

    @Test
    public void showsTheWidgetNoteAndArrowsStepAroundTheList() {
        note("One", "1");
        MiniNote two = note("Two", "2");
        note("Three", "3");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_widget_file), two.getFileName()).commit();
        int normal = widgets().createWidget(NoteWidgetProvider2x2.class, R.layout.widget_layout_normal);
        int wide = widgets().createWidget(NoteWidgetProvider3x3.class, R.layout.widget_layout_wide);
        // Runs the update commands the two new widgets started, so their views hold the note.
        runStartedServices();
        assertEquals("Two", title(normal));
        assertEquals("2", widgetView(wide, R.id.widget_text).getText().toString());

        // The order of sNotes is not fixed, so the index of "Two" is looked up first.
        int shown = noteTitle(0).equals("Two") ? 0 : noteTitle(1).equals("Two") ? 1 : 2;
        for (int step = 1; step <= 3; step++) {
            // A right arrow on the normal widget moves one note on and the wide widget follows;
            // from index 2 the steps expect (2 + 1) % 3 = 0, then 1, then 2.
            click(normal, R.id.widget_right);
            assertEquals(noteTitle((shown + step) % 3), title(wide));
        }
        for (int step = 1; step <= 3; step++) {
            // A left arrow on the wide widget moves back; adding 3 keeps the modulo non-negative,
            // so from index 0 the steps expect (0 + 3 - 1) % 3 = 2, then 1, then 0.
            click(wide, R.id.widget_left);
            assertEquals(noteTitle((shown + 3 - step) % 3), title(normal));
        }
    }

    @Test
    public void withoutNotesTheWidgetSaysSo() {
        int widget = widgets().createWidget(NoteWidgetProvider2x2.class, R.layout.widget_layout_normal);
        runStartedServices();
        // With no note files, the widget's text is the no_note string.
        assertEquals(app.getString(R.string.no_note),
                widgetView(widget, R.id.widget_text).getText().toString());
    }
}
