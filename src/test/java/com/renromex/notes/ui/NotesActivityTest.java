/*
 * Drives NotesActivity in Robolectric to check the note list: which files become rows, the new and
 * edit dialogs, the icon picker, the DashClock marker and its stored preference, the clipboard
 * copy, the preview toggle and deletion. Helpers start the activity, idle the main looper so the
 * ListView lays out its rows, and build context-menu items that carry a row's position. Tests
 * match rows with MiniUtils.sNotes, the list that the activity shares, because the order notes
 * load in is not fixed here.
 */
package com.renromex.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.ui.notes.NotesActivity;
import com.renromex.notes.utils.MiniUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class NotesActivityTest extends AppTest {

    private ActivityController<NotesActivity> controller;
    private NotesActivity activity;
    private ListView list;

    /**
     * setup runs create, start and resume; the list then has to be laid out before row() can read
     * its children.
     */
    private void start() {
        controller = Robolectric.buildActivity(NotesActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.listView);
        layout();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * getChildAt counts from the first visible child, so these positions equal adapter positions
     * only while the list is not scrolled.
     */
    private View row(int position) {
        layout();
        return list.getChildAt(position);
    }

    private TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    /**
     * Returns the resource id the image's drawable was created from, so icons and markers can be
     * compared with R.drawable ids.
     */
    private int image(int position, int id) {
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable())
                .getCreatedFromResId();
    }

    private int marker(int position) {
        return image(position, R.id.image_show_in_dashclock);
    }

    /**
     * onContextItemSelected takes the row from getMenuInfo, so the fake item returns
     * AdapterContextMenuInfo for that row, with the position also used as its id.
     */
    private void contextItem(int itemId, final int position) {
        final View row = row(position);
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
    }

    private void saveInDialog(String title, String text) {
        // The dialog is shown through the main looper, so it is idled before the latest dialog is
        // read; the idle after the click runs the work the save posts.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.note_text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String file(MiniNote note) {
        return MiniNote.readFromFile(activity, note.getFileName()).toString();
    }

    @Test
    public void listsTheNoteFiles() throws Exception {
        note("Shopping", "milk\neggs\nbread");
        note("Call", "");
        // An empty file, which MiniNoteTest shows reads as null; three files but two rows shows it
        // gets no row.
        app.openFileOutput("draft.txt", Context.MODE_PRIVATE).close();
        start();

        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            MiniNote note = MiniUtils.sNotes.get(i);
            View row = row(i);
            assertEquals(note.getTitle(), text(row, R.id.listitem_note_title).getText().toString());
            // The hint is the preview: a text of several lines shows its first line and "...", for
            // example "milk\n...", and an empty text shows the empty-note wording.
            assertEquals(note.getTitle().equals("Shopping") ? "milk\n..." : "empty note",
                    text(row, R.id.listitem_note_text).getHint().toString());
            assertEquals(R.drawable.icon_note, image(i, R.id.image_icon));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWithoutNotes() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void newNotesAreSavedWithNumberedNames() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_new);
        saveInDialog("First", "one");
        shadowOf(activity).clickMenuItem(R.id.action_new);
        saveInDialog("Second", "two");

        assertEquals(2, list.getAdapter().getCount());
        MiniNote first = MiniUtils.sNotes.get(0), second = MiniUtils.sNotes.get(1);
        assertEquals("First\none", file(first));
        assertEquals("Second\ntwo", file(second));
        // The second new note gets the first one's file name with " (1)" added before ".txt", so
        // X.txt becomes X. (1).txt.
        assertEquals(first.getFileName().replace(".txt", ". (1).txt"), second.getFileName());
    }

    @Test
    public void tapOnTheTitleEditsTheNote() {
        MiniNote note = note("Old", "text");
        start();
        // The title tap opens the edit dialog, while a tap on the row toggles the preview, as
        // tapOnARowTogglesTheWholeText checks.
        text(row(0), R.id.listitem_note_title).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_dialog_edit), shadowOf(dialog).getTitle());
        assertEquals("Old", ((EditText) dialog.findViewById(R.id.note_title)).getText().toString());
        saveInDialog("New", "more text");

        assertEquals("New\nmore text", file(note));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New", text(row(0), R.id.listitem_note_title).getText().toString());
    }

    @Test
    public void tapOnTheIconChangesIt() {
        MiniNote note = note("Icon", "text");
        start();
        row(0).findViewById(R.id.image_icon).performClick();
        ShadowLooper.idleMainLooper();

        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_icons);
        // Clicks the third icon; the expected id is read from R.array.icons at the same index, so
        // the grid must follow that array's order.
        grid.performItemClick(null, 2, grid.getItemIdAtPosition(2));

        int icon = app.getResources().obtainTypedArray(R.array.icons).getResourceId(2, 0);
        // Both the saved file and the in-memory note in sNotes must hold the new icon.
        assertEquals(icon, MiniNote.readFromFile(app, note.getFileName()).getIcon());
        assertEquals(icon, MiniUtils.sNotes.get(0).getIcon());
    }

    @Test
    public void dashClockToggleIsStoredOnPause() {
        MiniNote note = note("Shown", "text");
        start();
        String key = app.getString(R.string.pref_note_file);

        // The tap selects the note in MiniUtils.sSelected at once and swaps the marker to the hide
        // drawable, but the preference is written only when the activity pauses.
        row(0).findViewById(R.id.image_show_in_dashclock).performClick();
        assertSame(MiniUtils.sNotes.get(0), MiniUtils.sSelected);
        assertEquals(app.getString(R.string.note_shown), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.action_hide_dashclock, marker(0));
        controller.pause();
        assertEquals(note.getFileName(),
                PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));

        // After resuming, the show item on the note that is already selected clears the selection,
        // and the next pause removes the key instead of storing an empty value.
        controller.resume();
        contextItem(R.id.action_show, 0);
        assertNull(MiniUtils.sSelected);
        assertEquals(app.getString(R.string.note_cleared), ShadowToast.getTextOfLatestToast());
        controller.pause();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(key));
    }

    @Test
    public void copyPutsTheNoteOnTheClipboard() {
        note("Title", "text");
        start();
        contextItem(R.id.action_copy, 0);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Title\ntext", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tapOnARowTogglesTheWholeText() {
        note("Long", "a\nb\nc");
        start();
        TextView text = text(row(0), R.id.listitem_note_text);

        // The first click puts the whole text in the text view, and the second empties it again.
        list.performItemClick(row(0), 0, 0);
        assertEquals("a\nb\nc", text.getText().toString());
        list.performItemClick(row(0), 0, 0);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void anOpenPreviewIsNotShownOverAnotherNote() {
        note("First", "one");
        note("Second", "two");
        start();
        // Opens the preview of row 0 before deleting that note.
        list.performItemClick(row(0), 0, 0);

        contextItem(R.id.action_delete, 0);
        TextView text = text(row(0), R.id.listitem_note_text);
        // The row now at position 0 must show only the other note's preview in its hint, with its
        // text empty.
        assertEquals("", text.getText().toString());
        assertEquals(MiniUtils.sNotes.get(0).getText(), text.getHint().toString());
    }

    @Test
    public void deleteRemovesFileRowAndTheStoredDashClockNote() {
        note("Other", "");
        MiniNote shown = note("Shown", "text");
        String key = app.getString(R.string.pref_note_file);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(key, shown.getFileName()).commit();
        start();

        // loaded afresh, the stored DashClock note is the one marked
        int position = MiniUtils.sNotes.get(0).getTitle().equals("Shown") ? 0 : 1;
        // Which position the stored note loads at is not fixed, so the position is found by title.
        assertEquals(R.drawable.action_hide_dashclock, marker(position));

        // Deleting the selected note removes its file and its row and clears sSelected; as with
        // the toggle, the stored key goes only at the next pause.
        contextItem(R.id.action_delete, position);
        assertFalse(app.getFileStreamPath(shown.getFileName()).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(MiniUtils.sSelected);
        controller.pause();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(key));
    }

    @Test
    public void anEmptyNoteLeavesTheOtherNotesListed() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_new);
        // The new note is saved with an empty title and text, which reads as null when loaded.
        saveInDialog("", "");
        note("Kept", "text");
        // Destroying the activity and calling newProcess clears MiniUtils's static lists, so the
        // next start reads the notes from storage again.
        controller.pause().stop().destroy();
        newProcess();

        start();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kept", text(row(0), R.id.listitem_note_title).getText().toString());
    }
}
