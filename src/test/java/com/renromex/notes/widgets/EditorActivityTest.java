/*
 * Checks EditorActivity, which edits the note named by the widget-file preference and saves when
 * paused. The edit helper opens it as a widget's text click would, reads the text shown in the
 * layout's first child, types new text and pauses. Cases cover an existing widget note, a quick
 * note made when no file is stored, a second pause not listing it twice, and empty text saving
 * nothing.
 */
package com.renromex.notes.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.editor.EditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EditorActivityTest extends AppTest {

    private ActivityController<EditorActivity> controller;

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens the editor as a widget's text click does, types the text and leaves. */
    private String edit(String typed) {
        Intent intent = new Intent(app, EditorActivity.class);
        // Launchers put the tapped widget's screen rectangle in the intent as source bounds, so
        // the editor is given one too.
        intent.setSourceBounds(new Rect(10, 100, 310, 400));
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditText text = (EditText) ((ViewGroup) controller.get().findViewById(R.id.editor_layout))
                .getChildAt(0);
        String shown = text.getText().toString();
        text.setText(typed);
        // The save happens on pause; the text read before typing is returned so tests can check
        // what was loaded.
        controller.pause();
        return shown;
    }

    @Test
    public void editsTheWidgetNoteAndSavesItOnPause() {
        MiniNote note = note("Widget", "old");
        preferences().edit().putString(app.getString(R.string.pref_widget_file), note.getFileName())
                .commit();

        assertEquals("old", edit("new"));
        assertEquals("Widget\nnew", MiniNote.readFromFile(app, note.getFileName()).toString());
    }

    @Test
    public void withoutAWidgetNoteMakesAQuickNote() {
        edit("quick");

        // With no widget file stored, the new quick note's file name becomes the preference value
        // and the first entry of MiniUtils.sNotes, and its title is QuickNote.
        String file = preferences().getString(app.getString(R.string.pref_widget_file), "");
        assertEquals("QuickNote\nquick", MiniNote.readFromFile(app, file).toString());
        assertEquals(file, MiniUtils.sNotes.get(0).getFileName());
    }

    @Test
    public void aQuickNoteIsListedOnceWhenTheEditorPausesAgain() {
        edit("quick");
        // A second pause must save into the same note, not add another entry to sNotes.
        controller.resume().pause();

        assertEquals(1, MiniUtils.sNotes.size());
    }

    @Test
    public void emptyTextSavesNothing() {
        edit("");

        // Empty text leaves the preference unset, writes no file and adds no note.
        assertFalse(preferences().contains(app.getString(R.string.pref_widget_file)));
        assertEquals(0, app.fileList().length);
        assertTrue(MiniUtils.sNotes.isEmpty());
    }
}
