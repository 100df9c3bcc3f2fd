/*
 * Checks that picking a colour in SettingsActivity stores it under the foreground preference and
 * redraws a widget already placed. A 2x3 widget is created and its update service run first, so
 * there is a text view whose colour can be read after the change.
 */
package com.renromex.notes.ui;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.ui.settings.SettingsActivity;
import com.renromex.notes.widgets.providers.NoteWidgetProvider2x3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SettingsActivityTest extends AppTest {

    @Test
    public void aChosenColourIsStoredAndShownByThePlacedWidgets() {
        note("Title", "text");
        int widget = widgets().createWidget(NoteWidgetProvider2x3.class, R.layout.widget_layout_normal);
        runStartedServices();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner foreground = (Spinner) settings.findViewById(R.id.spinner_foreground);
        // the stored default is the one shown
        assertEquals("Black", foreground.getSelectedItem());

        // The test expects index 3 of the colour arrays to be red, which SettingsActivity stores
        // as mColors[3].
        foreground.setSelection(3);
        // The selection listener runs only once the main looper is idled, so the preference is
        // read after that.
        ShadowLooper.idleMainLooper();
        // onItemSelected calls MiniUtils.updateWidgets, which the test expects to start
        // UpdateWidgetService; running it redraws the widget.
        runStartedServices();

        int red = app.getResources().getColor(R.color.red);
        assertEquals(red, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.pref_widget_foreground), 0));
        assertEquals(red, widgetView(widget, R.id.widget_text).getCurrentTextColor());
    }
}
